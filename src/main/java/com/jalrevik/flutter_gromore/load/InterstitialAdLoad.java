/*
 * Requests one full-screen video ad for a slot id and shows it as soon as its media is cached.
 * Each stage goes to Flutter as a map with a "status" field, sent under the event key given at
 * construction. Load errors and show failures send onError with a code and message. A cached ad
 * sends onLoad; showing it then sends onShow with its eCPM details, and closing it sends onClose.
 * The same Activity is used both to create the request and to show the ad.
 */
package com.jalrevik.flutter_gromore.load;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.IMediationInterstitialFullAdListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.jalrevik.flutter_gromore.FlutterGromorePlugin;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdLoad {

    public Activity mActivity;
    public String mPosId;
    /**
     * Tag passed with every event this loader sends through FlutterGromorePlugin.sendEvent.
     */
    public int mEventKey ;

    /**
     * Stays null until the cached callback stores the ad, and stays null if the load fails.
     */
    public TTFullScreenVideoAd interstitialAd;

    public InterstitialAdLoad(Activity mActivity, String mPosId, int mEventKey) {
        this.mActivity = mActivity;
        this.mPosId = mPosId;
        this.mEventKey = mEventKey;
    }

    /**
     * Each call builds a fresh request and returns at once; results arrive only through the
     * listener callbacks, which send the events and start the display.
     */
    public void loadAd(){

        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);

        // An empty mediation slot, so no per-network extras go with this request, unlike the
        // reward loader.
        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .build();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mPosId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(mediationAdSlot)
                .build();

        //请求广告，缓存完成后直接展示
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                Map<String,Object> eventMap = new HashMap<>() ;
                eventMap.put("status","onError");
                eventMap.put("code",code) ;
                eventMap.put("message",message) ;
                FlutterGromorePlugin.sendEvent(eventMap,mEventKey);

            }

            // Nothing is sent here. onLoad waits for the cached callback, so Flutter hears it only
            // once the video can play.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            // The cache callback without an ad argument is ignored; only the overload that carries
            // the ad triggers onLoad and display.
            @Override
            public void onFullScreenVideoCached() {


            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                Map<String,Object> eventMap = new HashMap<>() ;
                eventMap.put("status","onLoad");
                FlutterGromorePlugin.sendEvent(eventMap,mEventKey);

                // Stored in the field so onAdShow can read this ad's eCPM info.
                interstitialAd = ttFullScreenVideoAd ;

                // The listener is attached before showFullScreenVideoAd, so the show, close and
                // show-failure callbacks of this display reach it.
                interstitialAd.setFullScreenVideoAdInteractionListener(new IMediationInterstitialFullAdListener() {
                    @Override
                    public void onInterstitialFullShowFail(int code, String message) {

                        Map<String,Object> eventMap = new HashMap<>() ;
                        eventMap.put("status","onError");
                        eventMap.put("code",code) ;
                        eventMap.put("message",message);
                        FlutterGromorePlugin.sendEvent(eventMap,mEventKey);

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onRewardVerify(Bundle bundle) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onAdShow() {

                        // The shown ad's SDK name, eCPM and slot id are sent as platform, ecpm and
                        // posId.
                        MediationAdEcpmInfo ecpmInfo = interstitialAd.getMediationManager().getShowEcpm();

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

                    @Override
                    public void onAdClose() {

                        Map<String,Object> eventMap = new HashMap<>() ;
                        eventMap.put("status","onClose");
                        FlutterGromorePlugin.sendEvent(eventMap,mEventKey);

                    }
                });

                // Shown on the stored Activity right after onLoad is sent, so for the caller
                // loading and showing are a single step.
                interstitialAd.showFullScreenVideoAd(mActivity);

            }
        });
    }
}
