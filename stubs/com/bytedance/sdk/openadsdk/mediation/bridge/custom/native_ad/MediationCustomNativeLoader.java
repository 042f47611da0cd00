// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): a native ad adapter; it hands the core the ads it loaded.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

import java.util.List;

public abstract class MediationCustomNativeLoader extends MediationCustomLoader {
    public final void callLoadSuccess(List<? extends MediationCustomNativeAd> ads) {
        report("callLoadSuccess", ads);
    }
}
