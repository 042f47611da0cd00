// Stand-in for the voice-reading ad SDK (com.meltara.speech.voicereadsdk): the reward of a reading.
package com.meltara.speech.voicereadsdk.bean;

public class AdReward {
    private String rewardName;
    private float rewardCount;

    public AdReward(String rewardName, float rewardCount) {
        this.rewardName = rewardName;
        this.rewardCount = rewardCount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public float getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(float rewardCount) {
        this.rewardCount = rewardCount;
    }
}
