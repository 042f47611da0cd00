// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): a loaded ad; its eCPM, its events.
package com.alliance.ssp.ad.api.reward;

public class SARewardVideoAd {
    private final String ecpm;
    public SARewardVideoAdInteractionListener listener;
    public boolean destroyed;

    public SARewardVideoAd(String ecpm) {
        this.ecpm = ecpm;
    }

    public void setRewardVideoAdInteractionListener(SARewardVideoAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public String getECPM() {
        return ecpm;
    }

    public void destroy() {
        destroyed = true;
    }
}
