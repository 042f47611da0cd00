// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): the app's answers on personalised and programmatic ads.
package com.bytedance.sdk.openadsdk.mediation.init;

public abstract class MediationPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }
}
