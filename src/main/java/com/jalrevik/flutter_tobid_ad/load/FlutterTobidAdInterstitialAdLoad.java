/*
 * Loads an interstitial ad for one placement and shows it as soon as it loads. Each lifecycle
 * stage goes to Flutter through FlutterTobidAdPlugin.sendEvent as a map whose status is onLoad,
 * onShow, onClick, onClose or onError. Ad objects are kept in the shared
 * WMInterstitialAdInstanceList keyed by placement ID, so repeated loads for one placement reuse
 * one WMInterstitialAd. The listener is attached before loadAd starts the request at the end of
 * the method.
 */
package com.jalrevik.flutter_tobid_ad.load;

import android.app.Activity;

import com.jalrevik.flutter_tobid_ad.FlutterTobidAdPlugin;
import com.jalrevik.flutter_tobid_ad.data.WMInterstitialAdInstanceList;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class FlutterTobidAdInterstitialAdLoad {
    public String mPosId;
    public Activity mActivity;
    /**
     * Passed with every event this loader's listener sends to Flutter.
     */
    public int mEventKey;
    public WMInterstitialAd interstitialAd;

    public FlutterTobidAdInterstitialAdLoad(Activity activity, String posId, int eventKey) {
        this.mActivity = activity;
        this.mPosId = posId;
        this.mEventKey = eventKey;
    }

    public void loadAd() {
        // Only the first request for a placement ID creates and caches an instance, so later
        // loaders for that placement share the earlier one.
        if (WMInterstitialAdInstanceList.getInstance().get(mPosId) != null) {
            this.interstitialAd = WMInterstitialAdInstanceList.getInstance().get(mPosId);
        } else {
            WMInterstitialAdRequest wmInterstitialAdRequest = new WMInterstitialAdRequest(mPosId, "", null);
            this.interstitialAd = new WMInterstitialAd(mActivity, wmInterstitialAdRequest);
            WMInterstitialAdInstanceList.getInstance().put(mPosId, this.interstitialAd);
        }
        // The listener is set again on every call, including for a cached instance, and it
        // captures this loader's mActivity and mEventKey.
        this.interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(final String placementId) {
                // 加载成功后立即展示插屏广告
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onLoad");
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
                HashMap<String, String> showOptions = new HashMap<String, String>();

                // Shows right away with empty options. For a cached instance this uses the current
                // loader's Activity, not the one the ad was created with.
                interstitialAd.show(mActivity, showOptions);
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onShow");
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
            }

            // Play end sends no event, so Flutter learns that the ad ended only through onClose.
            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {


            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onClick");
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onClose");
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onError");
                // Load and play failures both report onError with the SDK's code and message, so
                // the status alone does not tell Flutter which stage failed.
                map.put("code", windMillError.getErrorCode());
                map.put("message", windMillError.getMessage());
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
            }

            @Override
            public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("status", "onError");
                map.put("code", windMillError.getErrorCode());
                map.put("message", windMillError.getMessage());
                FlutterTobidAdPlugin.sendEvent(map, mEventKey);
            }
        });

        // Starts the request. On success, onInterstitialAdLoadSuccess sends onLoad and then shows
        // the ad.
        this.interstitialAd.loadAd();
    }


}
