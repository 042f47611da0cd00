/*
 * Wraps the voice-ad SDK for JS. init sets the SDK up with the configured appId and appSecret.
 * open loads a voice ad for the given userId and shows it as soon as it loads. It streams the
 * load, error, reward and close events to one JS callback and sets the reward shown to the user
 * from the ad's own amount.
 */
package com.jalrevik.m7yunvoicead;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;

import org.json.JSONObject;

public class VoiceAd extends UZModule {

    public VoiceAd(UZWebView uzWebView) {
        super(uzWebView);
    }

    /**
     * Sends nothing back to JS; the keys come from the module's feature config, not from the call.
     */
    public void jsmethod_init(final UZModuleContext uzModuleContext) {
        String appId = getFeatureValue("m7yunVoiceAd", "appId");
        String appSecret = getFeatureValue("m7yunVoiceAd", "appSecret");
        SpeechVoiceSdk.init(mContext, new VoiceConfig.Builder()
                .appId(appId)
                .appSecret(appSecret)
                .debug(false) //关闭测试日志
                .build());
    }

    public void jsmethod_open(final UZModuleContext uzModuleContext) {
        String resourceId = getFeatureValue("m7yunVoiceAd", "resourceId");
        String userId = uzModuleContext.optString("userId");
        // One object is reused for every event, so keys pile up: an error or close result still
        // carries maxReadNum and surplusReadNum from the load, and status is overwritten each
        // time.
        final JSONObject res = new JSONObject();
        SpeechVoiceSdk.getAdManger().loadVoiceAd(mContext, new AdSlot.Builder()
                .setUserId(userId)
                .resourceId(resourceId)
                .build(), new VoiceAdLoadListener() {
            @Override
            public void onAdLoadSuccess(float money,int maxReadNum, int surplusReadNum) {
                try {
                    res.put("status", "load");
                    res.put("maxReadNum", maxReadNum);
                    res.put("surplusReadNum", surplusReadNum);
                    // false keeps the callback registered, so the later show events can still
                    // reach JS.
                    uzModuleContext.success(res,false);
                }catch (Exception e){ e.printStackTrace(); }
                // The ad is shown right after a successful load, with no call from JS in between.
                SpeechVoiceSdk.getAdManger().showVoiceAd(mContext, new VoiceAdListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdError(int errorCode) {
                        try {
                            res.put("status", "error");
                            res.put("code", errorCode);
                            uzModuleContext.success(res,false);
                        }catch (Exception e){ e.printStackTrace(); }
                    }

                    @Override
                    public void onAdClose() {
                        try {
                            res.put("status", "close");
                            uzModuleContext.success(res);
                        }catch (Exception e){ e.printStackTrace(); }
                    }

                    @Override
                    public void onRewardVerify(String rewardId,float rewardMoney, int repeatCount) {
                        try {
                            // Only the status is sent; the reward id, amount and repeat count are
                            // not passed on.
                            res.put("status", "reward");
                            uzModuleContext.success(res,false);
                        }catch (Exception e){ e.printStackTrace(); }
                    }

                    @Override
                    public AdReward getRewardInfo(float podMoney, AdReward podRewardInfo, int showCount) {

                        float scale_show = 20f;

                        // Worked example: a podMoney of 250 gives 250 / 20 = 12.5, which is
                        // floored to 12 and divided by 100 to give 0.12. A podMoney of 10 gives
                        // 0.5, which floors to 0, so the result is 0.
                        float rewardMoney = (float) (Math.floor(podMoney / scale_show) / 100);

                        //阅读奖励设置不能低于 0.01元
                        if (rewardMoney < 0.01f) {
                            rewardMoney = 0.01f;
                        }

                        // The SDK's own reward object is changed in place and returned, with its
                        // name set to 元.
                        podRewardInfo.setRewardName("元");
                        podRewardInfo.setRewardCount(rewardMoney);
                        return podRewardInfo;
                    }
                });
            }

            @Override
            public void onAdLoadError(int errorCode, String message) {
                try {
                    res.put("status", "loadError");
                    res.put("code", errorCode);
                    res.put("message", message);
                    uzModuleContext.success(res);
                }catch (Exception e){ e.printStackTrace(); }
            }
        });
    }
}
