// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): the mediation's interstitial events.
package com.bytedance.sdk.openadsdk.mediation;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public interface IMediationInterstitialFullAdListener extends TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    void onInterstitialFullShowFail(int code, String message);

    void onAdLeftApplication();

    void onAdOpened();

    void onRewardVerify(Bundle bundle);

    void onVideoError();
}
