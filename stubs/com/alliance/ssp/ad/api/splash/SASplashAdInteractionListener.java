// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): the events of a splash ad.
package com.alliance.ssp.ad.api.splash;

public interface SASplashAdInteractionListener {
    void onAdClick();

    void onAdShow();

    void onAdTimeOver();

    void onAdSkip();
}
