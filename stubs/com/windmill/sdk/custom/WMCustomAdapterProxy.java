// Stand-in for ToBid / WindMill's custom-adapter side (com.windmill.sdk.custom): the adapter that starts a network's SDK.
package com.windmill.sdk.custom;

import android.content.Context;

import java.util.Map;

public abstract class WMCustomAdapterProxy extends WMCustomBridge {
    public abstract void initializeADN(Context context, Map<String, Object> serverExtra);

    public abstract String getNetworkSdkVersion();

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract void notifyPrivacyStatusChange();

    public final void callInitSuccess() {
        report("callInitSuccess");
    }

    public final void callInitFail(int code, String message) {
        report("callInitFail", code, message);
    }
}
