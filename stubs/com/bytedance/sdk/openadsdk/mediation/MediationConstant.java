// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): its constants.
package com.bytedance.sdk.openadsdk.mediation;

public class MediationConstant {
    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY,
        AD_IS_EXPIRED
    }
}
