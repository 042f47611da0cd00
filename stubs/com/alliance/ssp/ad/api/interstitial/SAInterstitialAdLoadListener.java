// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): the answer of an interstitial's load.
package com.alliance.ssp.ad.api.interstitial;

public interface SAInterstitialAdLoadListener {
    void onInterstitialAdLoad(SAInterstitialAd ad);

    void onResourceLoad();

    void onError(int code, String msg);
}
