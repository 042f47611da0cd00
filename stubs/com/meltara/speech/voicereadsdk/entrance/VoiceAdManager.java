// Stand-in for the voice-reading ad SDK (com.meltara.speech.voicereadsdk): loads and shows the voice
// ad. A user may read 5 ads; each pays 150 (fen, before the app's share). A load fails before init,
// for an empty resource id or one that begins with "error", and once the user has read them all.
package com.meltara.speech.voicereadsdk.entrance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VoiceAdManager {
    static final int MAX_READ_NUM = 5;
    static final float POD_MONEY = 150f;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> reads = new HashMap<>();
    private AdSlot loaded;

    public void loadVoiceAd(Context context, final AdSlot slot, final VoiceAdLoadListener listener) {
        final int read = reads.containsKey(slot.userId) ? reads.get(slot.userId) : 0;
        main.post(() -> {
            if (SpeechVoiceSdk.config == null || TextUtils.isEmpty(SpeechVoiceSdk.config.appId)) {
                listener.onAdLoadError(1001, "SDK未初始化");
            } else if (TextUtils.isEmpty(slot.resourceId) || slot.resourceId.startsWith("error")) {
                listener.onAdLoadError(1002, "广告位无广告: " + slot.resourceId);
            } else if (read >= MAX_READ_NUM) {
                listener.onAdLoadError(1003, "今日阅读次数已用完");
            } else {
                loaded = slot;
                listener.onAdLoadSuccess(slot.resourceId);
                listener.onAdLoadSuccess(POD_MONEY, MAX_READ_NUM, MAX_READ_NUM - read);
            }
        });
    }

    public void showVoiceAd(Context context, final VoiceAdListener listener) {
        final AdSlot slot = loaded;
        loaded = null;
        main.post(() -> {
            if (slot == null) {
                listener.onAdError(2001);
                return;
            }
            int showCount = (reads.containsKey(slot.userId) ? reads.get(slot.userId) : 0) + 1;
            reads.put(slot.userId, showCount);
            listener.onAdShow();
            AdReward reward = listener.getRewardInfo(POD_MONEY, new AdReward("元", POD_MONEY / 100), showCount);
            String rewardId = UUID.randomUUID().toString();
            listener.onRewardVerify(rewardId, reward.getRewardName(), reward.getRewardCount() + reward.getRewardName());
            listener.onRewardVerify(rewardId, reward.getRewardCount(), showCount);
            listener.onAdClose();
        });
    }
}
