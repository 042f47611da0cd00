// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): a loaded ad; its eCPM, its events.
package com.alliance.ssp.ad.api.splash;

public class SASplashAd {
    private final String ecpm;
    public SASplashAdInteractionListener listener;
    public boolean destroyed;

    public SASplashAd(String ecpm) {
        this.ecpm = ecpm;
    }

    public void setSplashAdInteractionListener(SASplashAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public String getECPM() {
        return ecpm;
    }

    public void destroy() {
        destroyed = true;
    }
}
