// Stand-in for ToBid / WindMill (com.windmill.sdk): the reward of a rewarded video.
package com.windmill.sdk.reward;

public class WMRewardInfo {
    private final boolean isReward;

    public WMRewardInfo(boolean isReward) {
        this.isReward = isReward;
    }
}
