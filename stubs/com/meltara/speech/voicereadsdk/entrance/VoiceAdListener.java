// Stand-in for the voice-reading ad SDK (com.meltara.speech.voicereadsdk): the events of a shown ad.
// The SDK calls both forms of the reward; a caller implements the one it knows, and may set the
// reward shown to the user in getRewardInfo.
package com.meltara.speech.voicereadsdk.entrance;

import com.meltara.speech.voicereadsdk.bean.AdReward;

public interface VoiceAdListener {
    void onAdShow();

    void onAdError(int code);

    void onAdClose();

    default void onRewardVerify(String token, String name, String msg) {
    }

    default void onRewardVerify(String rewardId, float rewardMoney, int repeatCount) {
    }

    default AdReward getRewardInfo(float podMoney, AdReward podRewardInfo, int showCount) {
        return podRewardInfo;
    }
}
