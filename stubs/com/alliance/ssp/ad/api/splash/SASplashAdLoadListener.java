// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): the answer of a splash ad's load.
package com.alliance.ssp.ad.api.splash;

public interface SASplashAdLoadListener {
    void onSplashAdLoad(SASplashAd ad);

    void onResourceLoad();

    void onTimeOut();

    void onError(int code, String msg);
}
