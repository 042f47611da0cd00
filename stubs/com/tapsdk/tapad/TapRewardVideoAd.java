// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): a rewarded video.
package com.tapsdk.tapad;

import android.app.Activity;

import java.util.Map;

public interface TapRewardVideoAd {
    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    Map<String, Object> getMediaExtraInfo();

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdValidShow();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int code, String msg);

        void onSkippedVideo();

        void onAdClick();
    }
}
