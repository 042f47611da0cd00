// Stand-in for ToBid / WindMill's custom-adapter side (com.windmill.sdk.custom): what its full-screen video adapters (interstitial, rewarded) share.
package com.windmill.sdk.custom;

import android.app.Activity;

import com.windmill.sdk.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomVideoAdapter extends WMCustomAdAdapter {
    public abstract void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, HashMap<String, String> configExtra, Map<String, Object> localExtra);

    public final void callVideoAdShow() {
        report("callVideoAdShow");
    }

    public final void callVideoAdClick() {
        report("callVideoAdClick");
    }

    public final void callVideoAdClosed() {
        report("callVideoAdClosed");
    }

    public final void callVideoAdSkipped() {
        report("callVideoAdSkipped");
    }

    public final void callVideoAdPlayComplete() {
        report("callVideoAdPlayComplete");
    }

    public final void callVideoAdPlayError(WMAdapterError error) {
        report("callVideoAdPlayError", error);
    }
}
