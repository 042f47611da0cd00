// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): a loaded ad; its eCPM, its events.
package com.alliance.ssp.ad.api.interstitial;

public class SAInterstitialAd {
    private final String ecpm;
    public SAInterstitialAdInteractionListener listener;
    public boolean destroyed;

    public SAInterstitialAd(String ecpm) {
        this.ecpm = ecpm;
    }

    public void setInterstitialAdInteractionListener(SAInterstitialAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public String getECPM() {
        return ecpm;
    }

    public void destroy() {
        destroyed = true;
    }
}
