// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): an interstitial adapter.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

public abstract class MediationCustomInterstitialLoader extends MediationCustomLoader {
    public abstract void showAd(Activity activity);

    /**
     * GroMore reports these to its core; here only MediationBridge.listener hears them.
     */
    public final void callInterstitialShow() {
        report("callInterstitialShow");
    }

    public final void callInterstitialAdClick() {
        report("callInterstitialAdClick");
    }

    public final void callInterstitialClosed() {
        report("callInterstitialClosed");
    }
}
