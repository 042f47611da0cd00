// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): a splash ad.
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public interface TapSplashAd {
    void setSplashInteractionListener(AdInteractionListener listener);

    View getSplashView(Activity activity);

    Map<String, Object> getMediaExtraInfo();

    interface AdInteractionListener {
        void onAdValidShow();

        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdTimeOver();
    }
}
