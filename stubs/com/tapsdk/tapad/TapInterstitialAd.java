// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): an interstitial.
package com.tapsdk.tapad;

import android.app.Activity;

import java.util.Map;

public interface TapInterstitialAd {
    void setInteractionListener(InterstitialAdInteractionListener listener);

    void show(Activity activity);

    Map<String, Object> getMediaExtraInfo();

    interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdValidShow();

        void onAdClose();

        void onAdError();
    }
}
