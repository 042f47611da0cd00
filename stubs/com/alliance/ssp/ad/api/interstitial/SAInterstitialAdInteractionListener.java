// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): the events of an interstitial.
package com.alliance.ssp.ad.api.interstitial;

public interface SAInterstitialAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdDismiss();

    void onAdError(int code, String msg);

    void onSkippedVideo();
}
