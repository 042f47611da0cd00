/*
 * Loads a rewarded video for a placement and a user, and shows it once loaded. Its lifecycle goes
 * to Flutter through FlutterTobidAdPlugin.sendEvent with the status values onLoad, onShow,
 * onClick, onClose, onReward and onError. Instances are cached in the shared
 * WMRewardAdInstanceList, so a second load for the same placement and user reuses the first
 * WMRewardAd. Unlike the interstitial loader, onShow here also carries the network name and eCPM.
 */
package com.jalrevik.flutter_tobid_ad.load;

import android.app.Activity;

import com.jalrevik.flutter_tobid_ad.FlutterTobidAdPlugin;
import com.jalrevik.flutter_tobid_ad.data.WMRewardAdInstanceList;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.HashMap;
import java.util.Map;

public class FlutterTobidAdRewardVideoAdLoad {
    public String mPosId;
    public String mUserId;
    public Activity mActivity;
    public int mEventKey;
    public WMRewardAd rewardAd;

    public FlutterTobidAdRewardVideoAdLoad(Activity activity, String posId, String userId, int eventKey) {
        this.mActivity = activity;
        this.mPosId = posId;
        this.mEventKey = eventKey;
        this.mUserId = userId;
    }

    public void loadAd() {
        // 广告实例按广告位 ID 与用户 ID 缓存
        String cacheKey = mPosId + this.mUserId;
        if (WMRewardAdInstanceList.getInstance().get(cacheKey) != null) {
            this.rewardAd = WMRewardAdInstanceList.getInstance().get(cacheKey);
        } else {
            Map<String, String> hashMap = new HashMap<String, String>();
            // The user ID goes into the request itself, along with an empty extra-options map.
            WMRewardAdRequest wmRewardAdRequest = new WMRewardAdRequest(mPosId, this.mUserId, hashMap);
            this.rewardAd = new WMRewardAd(mActivity, wmRewardAdRequest);
            WMRewardAdInstanceList.getInstance().put(cacheKey, this.rewardAd);
        }

        // Set anew on each call, so a cached instance reports under this loader's mEventKey and
        // shows on this loader's mActivity.
        this.rewardAd.setRewardedAdListener(new WMRewardAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                // 加载成功后立即展示激励视频
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onLoad");
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
                Map<String, String> showOptions = new HashMap<String, String>();
                // Because the ad is shown inside the load callback, the caller needs no separate
                // show step; onLoad is sent before show is invoked.
                rewardAd.show(mActivity, showOptions);
            }

            @Override
            public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onError");
                map.put("code", windMillError.getErrorCode());
                map.put("message",windMillError.getMessage());
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onShow");
                // The network name and eCPM come from the AdInfo of the ad that is playing.
                map.put("platform", adInfo.getNetworkName());
                map.put("ecpm", adInfo.geteCPM());
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
            }

            // Play end sends no event, so completion reaches Flutter only through onReward and
            // onClose.
            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {

            }

            @Override
            public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onError");
                map.put("code", windMillError.getErrorCode());
                map.put("message", windMillError.getMessage());
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onClick");
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onClose");
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);

            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                // The reward event carries only its status; the details in wmRewardInfo and adInfo
                // are not forwarded.
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onReward");
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);

            }
        });
        // Runs after the listener is attached, so the load result is delivered to it.
        this.rewardAd.loadAd();
    }
}
