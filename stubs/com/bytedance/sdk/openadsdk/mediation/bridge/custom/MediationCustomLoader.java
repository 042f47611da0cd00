// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): what every ad adapter has. The core starts a load with mediationLoad, which keeps the slot's
// configuration for getBiddingType and getAdm.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

public abstract class MediationCustomLoader extends MediationBridge {
    private MediationCustomServiceConfig config;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public final void mediationLoad(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        config = serviceConfig;
        load(context, adSlot, serviceConfig);
    }

    public int getBiddingType() {
        return config == null ? 0 : config.getBiddingType();
    }

    public String getAdm() {
        return config == null ? null : config.getAdm();
    }

    public String getExtraDataNoParse() {
        return config == null ? null : config.getCustomAdapterJson();
    }

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    /**
     * In GroMore these call methods tell the mediation core how the load went; in this stub they
     * only reach MediationBridge.listener, and nothing happens when no listener is set.
     */
    public final void callLoadSuccess() {
        report("callLoadSuccess");
    }

    public final void callLoadSuccess(double price) {
        report("callLoadSuccess", price);
    }

    public final void callLoadFail(int code, String message) {
        report("callLoadFail", code, message);
    }

    public void receiveBidResult(boolean win, double winPrice, int loseReason, java.util.Map<String, Object> extra) {
        report("receiveBidResult", win, winPrice, loseReason);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        report("onDestroy");
    }
}
