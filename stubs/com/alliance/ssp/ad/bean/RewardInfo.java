// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): the reward of a rewarded video.
package com.alliance.ssp.ad.bean;

public class RewardInfo {
    private final boolean valid;
    private final String rewardAmount;
    private final String rewardName;

    public RewardInfo(boolean valid, String rewardAmount, String rewardName) {
        this.valid = valid;
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    public boolean isValid() {
        return valid;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }
}
