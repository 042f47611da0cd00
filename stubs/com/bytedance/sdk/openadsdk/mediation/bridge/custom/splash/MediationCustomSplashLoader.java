// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): a splash adapter.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

public abstract class MediationCustomSplashLoader extends MediationCustomLoader {
    public abstract void showAd(ViewGroup container);

    public final void callSplashAdShow() {
        report("callSplashAdShow");
    }

    public final void callSplashAdClicked() {
        report("callSplashAdClicked");
    }

    public final void callSplashAdDismiss() {
        report("callSplashAdDismiss");
    }

    public final void callSplashAdSkip() {
        report("callSplashAdSkip");
    }
}
