/*
 * Loads and shows rewarded video ads from the Tap ad SDK for the mediation SDK. load requests the
 * ad and ignores the plain load callback. Work starts once the video is cached: a listener is
 * attached, the ad is stored for showAd, and success is reported, with a bid price under client
 * bidding. The listener maps shows, closes, completion, errors, skips, clicks and reward checks to
 * the matching mediation callbacks.
 */
package com.jalrevik.flutter_gromore.adapter.taptap;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;

import java.util.Map;

/**
 * TapTap的激励视频广告加载类
 */
public class TapCustomerReward extends MediationCustomRewardVideoLoader {


    /**
     * Set only in onRewardVideoCached, so it stays null until the video is cached.
     */
    private TapRewardVideoAd mRewardVideoAd;

    @Override
    public void showAd(Activity activity) {
        // Calling show before the video is cached does nothing.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    /**
     * TapTap激励视频广告加载实现回调
     */
    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        // The TapAdNative created here is not kept; only the loaded ad is stored.
        TapAdManager.get().createAdNative(context).loadRewardVideoAd(new AdRequest.Builder()
                .withSpaceId(Integer.valueOf(serviceConfig.getADNNetworkSlotId())).build(), new TapAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                //加载失败
                callLoadFail(code, message);
            }

            // Nothing is stored or reported here; success waits for onRewardVideoCached.
            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd tapRewardVideoAd) {
                //返回相关数据，自行处理。
            }

            // The listener is attached before the ad is stored and success is reported, so events
            // from the first show are forwarded.
            @Override
            public void onRewardVideoCached(TapRewardVideoAd tapRewardVideoAd) {
                //已缓存。调用播放前需要该回调
                tapRewardVideoAd.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        //展示
                        callRewardVideoAdShow();
                    }

                    @Override
                    public void onAdValidShow() {
                        //有效展示

                    }

                    @Override
                    public void onAdClose() {
                        //关闭广告
                        callRewardVideoAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        //视频播放完成
                        callRewardVideoComplete();
                    }

                    @Override
                    public void onVideoError() {
                        //视频播放出错
                        callRewardVideoError();
                    }

                    // The SDK's code and msg are not passed on. rewardAmount arrives as an int and
                    // is returned as a float, so 10 becomes 10.0.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        //视频播放完成，达到奖励条件。
                        callRewardVideoRewardVerify(new MediationRewardItem() {
                            // The SDK's verify flag, amount and name are passed on, with no
                            // custom data.
                            @Override
                            public boolean rewardVerify() {
                                //激励视频播放完毕是否有效
                                return rewardVerify;
                            }

                            @Override
                            public float getAmount() {
                                //激励数量
                                return rewardAmount;
                            }

                            @Override
                            public String getRewardName() {
                                //激励名称
                                return rewardName;
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                //自定义信息
                                return null;
                            }
                        });
                    }

                    @Override
                    public void onSkippedVideo() {
                        //跳过视频
                        callRewardVideoSkippedVideo();
                    }

                    @Override
                    public void onAdClick() {
                        //广告点击
                        callRewardVideoAdClick();
                    }
                });
                // The ad is stored before success is reported, so showAd can play it right away.
                mRewardVideoAd = tapRewardVideoAd;


                // 判断是否是客户端竞价
                if (isClientBidding()) {
                    Map<String, Object> extraInfo = tapRewardVideoAd.getMediaExtraInfo();
                    // Same parsing as for the other formats: "5.5" gives 5.5, while a missing or
                    // negative value gives 0.
                    double price = extraInfo.get("bid_price") != null ? Float.valueOf(extraInfo.get("bid_price").toString()) : 0;//获得出价金额
                    price = price < 0 ? 0 : price;
                    callLoadSuccess(price);
                } else {
                    callLoadSuccess();
                }
            }
        });
    }

    /**
     * 是否是客户端竞价
     */
    public boolean isClientBidding(){
        //为 1 标识客户端竞价
        return getBiddingType() ==1;
    }
}
