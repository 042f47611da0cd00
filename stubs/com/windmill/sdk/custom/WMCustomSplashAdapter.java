// Stand-in for ToBid / WindMill's custom-adapter side (com.windmill.sdk.custom): a splash adapter.
package com.windmill.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMCustomAdAdapter {
    public abstract void loadAd(Activity activity, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, ViewGroup container, Map<String, Object> extra);

    public final void callSplashAdShow() {
        report("callSplashAdShow");
    }

    public final void callSplashAdClick() {
        report("callSplashAdClick");
    }

    public final void callSplashAdClosed() {
        report("callSplashAdClosed");
    }

    public final void callSplashAdSkipped() {
        report("callSplashAdSkipped");
    }
}
