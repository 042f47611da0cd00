// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): the reward that an adapter reports.
package com.bytedance.sdk.openadsdk.mediation.custom;

import java.util.Map;

public interface MediationRewardItem {
    boolean rewardVerify();

    float getAmount();

    String getRewardName();

    Map<String, Object> getCustomData();
}
