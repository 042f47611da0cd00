// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): the adapter that starts a network's SDK.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader extends MediationBridge {
    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra);

    public abstract String getNetworkSdkVersion();

    public final void callInitSuccess() {
        report("callInitSuccess");
    }
}
