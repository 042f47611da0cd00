/*
 * Requests one rewarded video ad for a slot id and a user id, and plays it once its media is
 * cached. Each stage goes to Flutter as a map whose status is onError, onLoad, onShow, onReward or
 * onClose, tagged with the event key from construction. The same extra string is attached for
 * every mediated network listed in the slot, and the user id goes on the ad slot itself. Only the
 * cache callback that carries the ad starts playback, and its interaction listener is set before
 * the ad is shown.
 */
package com.jalrevik.flutter_gromore.load;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.jalrevik.flutter_gromore.FlutterGromorePlugin;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdLoad {

    public Activity mActivity;
    public String mPosId;
    public String mUserId ;
    public String mExtra ;
    public int mEventKey ;

    /**
     * Null until the cached callback stores the ad; onAdShow reads it for eCPM data.
     */
    public TTRewardVideoAd rewardVideoAd;

    public RewardVideoAdLoad(Activity mActivity, String mPosId, String mUserId, String mExtra, int mEventKey) {
        this.mActivity = mActivity;
        this.mPosId = mPosId;
        this.mEventKey = mEventKey;
        this.mUserId = mUserId ;
        // A null extra becomes an empty string, so each setExtraObject call below receives a
        // non-null value.
        if(mExtra == null){
            mExtra = "" ;
        }
        this.mExtra = mExtra ;
    }

    public void loadAd(){

        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);

        // Every listed network key gets the same extra string; a network not named here gets no
        // extra from this slot.
        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .setExtraObject("pangle", mExtra)
                .setExtraObject("ks", mExtra)
                .setExtraObject("gdt", mExtra)
                .setExtraObject("sigmob", mExtra)
                .setExtraObject("mintegral", mExtra)
                .setExtraObject("baidu", mExtra)
                .setExtraObject("klevin", mExtra)
                .build();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mPosId)
                //激励视频广告参数设置
                .setUserID(mUserId)//用户id
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向：竖屏
                .setMediationAdSlot(mediationAdSlot)
                .build();

        //请求广告并进行事件监听
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                Map<String,Object> eventMap = new HashMap<>() ;
                eventMap.put("status","onError");
                eventMap.put("code",code) ;
                eventMap.put("message",message) ;
                FlutterGromorePlugin.sendEvent(eventMap,mEventKey);

            }

            // The load callback is ignored; onLoad and playback wait for the cached callback that
            // carries the ad.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

            }

            // The cache callback without an ad argument does nothing; only the overload below
            // sends onLoad and shows the ad.
            @Override
            public void onRewardVideoCached() {


            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                Map<String,Object> eventMap = new HashMap<>() ;
                eventMap.put("status","onLoad");
                FlutterGromorePlugin.sendEvent(eventMap,mEventKey);

                // Kept in a field so that onAdShow can look up the eCPM info of the shown ad.
                rewardVideoAd = ttRewardVideoAd ;

                //设置广告的交互监听回调
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener(){

                    @Override
                    public void onAdShow() {

                        // The shown ad's SDK name, eCPM and slot id are sent as platform, ecpm and
                        // posId.
                        MediationAdEcpmInfo ecpmInfo = rewardVideoAd.getMediationManager().getShowEcpm();

                        Map<String,Object> eventMap = new HashMap<>() ;
                        eventMap.put("status","onShow");
                        eventMap.put("platform",ecpmInfo.getSdkName()) ;
                        eventMap.put("ecpm",ecpmInfo.getEcpm());
                        eventMap.put("posId",ecpmInfo.getSlotId());
                        FlutterGromorePlugin.sendEvent(eventMap,mEventKey);

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    // onClose is sent whether or not onReward was sent for this display.
                    @Override
                    public void onAdClose() {

                        Map<String,Object> eventMap = new HashMap<>() ;
                        eventMap.put("status","onClose");
                        FlutterGromorePlugin.sendEvent(eventMap,mEventKey);

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    // This verify callback is ignored; rewards are reported only through
                    // onRewardArrived below.
                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    // Sends onReward only for a verified reward, without the reward type or
                    // bundle, so Flutter cannot check these values from the event.
                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle bundle) {

                        if (!isRewardValid) {
                            return;
                        }
                        Map<String,Object> eventMap = new HashMap<>() ;
                        eventMap.put("status","onReward");
                        FlutterGromorePlugin.sendEvent(eventMap,mEventKey);

                    }
                });

                //展示广告
                rewardVideoAd.showRewardVideoAd(mActivity);

            }
        });
    }
}
