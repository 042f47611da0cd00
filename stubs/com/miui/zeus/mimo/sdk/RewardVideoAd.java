// Stand-in for Xiaomi's MiMo ad SDK (com.miui.zeus.mimo.sdk); the MiMo files of the first commit in this package stay out of the build and are not these classes. A rewarded video. Shown, it reports its presentation, video start, a click, the end, the
// reward, then its dismissal, as a viewer would.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.base.BaseAd;

public class RewardVideoAd extends BaseAd {
    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String message);

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onVideoSkip();

        void onPicAdEnd();

        void onReward();
    }

    public void loadAd(final String id, final RewardVideoLoadListener listener) {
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

    public void showAd(Activity activity, final RewardVideoInteractionListener listener) {
        final String id = upId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noShow(id)) {
                listener.onAdFailed("play failed for " + id);
                return;
            }
            listener.onAdPresent();
            listener.onVideoStart();
            listener.onAdClick();
            listener.onVideoComplete();
            listener.onReward();
            listener.onAdDismissed();
        });
    }
}
