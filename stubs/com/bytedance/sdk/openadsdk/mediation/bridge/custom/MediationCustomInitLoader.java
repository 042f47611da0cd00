// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): the adapter that starts a network's SDK. The core starts it with
// mediationInit, which hands it the local extra that the app's mediation config set, with the core's own extra added.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader extends MediationBridge {
    /** Starts the adapter; returns the local extra that it was handed. */
    public final Map<String, Object> mediationInit(Context context, MediationCustomInitConfig config, Map<String, Object> extra) {
        Map<String, Object> localExtra = TTAdSdk.getLocalExtra();
        localExtra.putAll(extra);
        initializeADN(context, config, localExtra);
        return localExtra;
    }

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra);

    public abstract String getNetworkSdkVersion();

    public final void callInitSuccess() {
        report("callInitSuccess");
    }
}
