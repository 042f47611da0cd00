// Stand-in for Xiaomi's MiMo ad SDK (com.miui.zeus.mimo.sdk); the MiMo files of the first commit in this package stay out of the build and are not these classes. An interstitial. Shown, it reports its show, video start and end, a click, then its close, as
// a viewer would.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.base.BaseAd;

public class InterstitialAd extends BaseAd {
    public interface InterstitialAdLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdClosed();

        void onRenderFail(int code, String msg);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();
    }

    public void loadAd(final String id, final InterstitialAdLoadListener listener) {
        upId = id;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noAd(id)) {
                listener.onAdLoadFailed(-300, "no ad for " + id);
                return;
            }
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        });
    }

    public void show(Activity activity, final InterstitialAdInteractionListener listener) {
        final String id = upId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noShow(id)) {
                listener.onRenderFail(-400, "render failed for " + id);
                return;
            }
            listener.onAdShow();
            listener.onVideoStart();
            listener.onAdClick();
            listener.onVideoEnd();
            listener.onAdClosed();
        });
    }
}
