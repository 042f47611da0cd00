/*
 * Shows one interstitial ad in a short-lived activity and reports its progress back through
 * FlutterUniMpPlugin.sendCallback. The launching intent supplies a position id, a platform name
 * and an event key: "tobid" selects the WindMill interstitial path, and any other value selects
 * the GroMore full-screen video path. Each path loads the ad, shows it as soon as it is ready, and
 * sends status maps tagged with the event key. Load, show and click events pass true as the last
 * argument. Error and close events pass false and then finish the activity.
 */
package com.jalrevik.flutter_uni_mp.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.IMediationInterstitialFullAdListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.jalrevik.flutter_uni_mp.FlutterUniMpPlugin;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdActivity extends Activity {
    /**
     * Set in onCreate before either load starts, and read by every SDK callback so all events for
     * this ad share one key.
     */
    public String eventKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String posId = getIntent().getStringExtra("posId");
        String platform = getIntent().getStringExtra("platform");
        eventKey = getIntent().getStringExtra("eventKey");

        // A missing "platform" extra makes this call throw, because the string is dereferenced
        // without a null check.
        if (platform.equals("tobid")) {
            onShowTobidAd(posId);
        } else {
            onShowGromoreAd(posId);
        }
    }

    public final void onShowGromoreAd(final String posId) {
        final Activity activity = this;
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // Requests a vertical full-screen video for the given code id; the default MediationAdSlot
        // is attached for the mediation layer.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder().build())
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Map<String, Object> response = new HashMap<>();
                response.put("status", "error");
                response.put("code", code);
                response.put("message", message);

                FlutterUniMpPlugin.sendCallback(eventKey, response, false);
                finish();
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                // Do nothing.
            }

            @Override
            public void onFullScreenVideoCached() {
                // Do nothing.
            }

            @Override
            public void onFullScreenVideoCached(final TTFullScreenVideoAd ad) {
                Map<String, Object> loadResponse = new HashMap<>();
                loadResponse.put("status", "load");
                // Sent with true because show and close events still follow for the same key.
                FlutterUniMpPlugin.sendCallback(eventKey, loadResponse, true);

                ad.setFullScreenVideoAdInteractionListener(new IMediationInterstitialFullAdListener() {
                    @Override
                    public void onInterstitialFullShowFail(int code, String message) {
                        Map<String, Object> response = new HashMap<>();
                        response.put("status", "error");
                        response.put("code", code);
                        response.put("message", message);

                        FlutterUniMpPlugin.sendCallback(eventKey, response, false);
                        finish();
                    }

                    @Override
                    public void onAdShow() {
                        MediationAdEcpmInfo showEcpm = ad.getMediationManager().getShowEcpm();
                        Map<String, Object> response = new HashMap<>();
                        response.put("status", "show");
                        response.put("platform", showEcpm.getSdkName());
                        response.put("ecpm", showEcpm.getEcpm());
                        response.put("posId", showEcpm.getSlotId());

                        FlutterUniMpPlugin.sendCallback(eventKey, response, true);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        Map<String, Object> closeResponse = new HashMap<>();
                        closeResponse.put("status", "close");
                        FlutterUniMpPlugin.sendCallback(eventKey, closeResponse, false);

                        finish();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardVerify(Bundle bundle) {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }
                });
                ad.showFullScreenVideoAd(activity);
            }
        });

    }

    public final void onShowTobidAd(final String placementId) {
        // Builds a request with the placement id, an empty second argument and an empty option
        // map; the listener below handles every outcome.
        WMInterstitialAdRequest request = new WMInterstitialAdRequest(placementId, "", new HashMap<String, String>());
        final WMInterstitialAd interstitialAd = new WMInterstitialAd(this, request);
        final Activity activity = this;
        interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementid) {
                Map<String, Object> loadResponse = new HashMap<>();
                loadResponse.put("status", "load");
                FlutterUniMpPlugin.sendCallback(eventKey, loadResponse, true);

                interstitialAd.show(activity, new HashMap<String, String>());
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                Map<String, Object> response = new HashMap<>();
                response.put("status", "show");
                FlutterUniMpPlugin.sendCallback(eventKey, response, true);
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {

            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
                Map<String, Object> response = new HashMap<>();
                response.put("status", "click");
                FlutterUniMpPlugin.sendCallback(eventKey, response, true);
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                Map<String, Object> response = new HashMap<>();
                response.put("status", "close");
                FlutterUniMpPlugin.sendCallback(eventKey, response, false);

                finish();
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError windMillError, String s) {
                Map<String, Object> response = new HashMap<>();
                response.put("status", "error");
                response.put("code", windMillError.getErrorCode());
                response.put("message", windMillError.getMessage());

                FlutterUniMpPlugin.sendCallback(eventKey, response, false);
                finish();
            }

            @Override
            public void onInterstitialAdPlayError(WindMillError windMillError, String s) {
                Map<String, Object> response = new HashMap<>();
                response.put("status", "error");
                response.put("code", windMillError.getErrorCode());
                response.put("message", windMillError.getMessage());

                FlutterUniMpPlugin.sendCallback(eventKey, response, false);
                finish();
            }
        });

        // Called only after the listener has been set, so the load result is delivered to it.
        interstitialAd.loadAd();
    }
}
