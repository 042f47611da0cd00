/*
 * Shows one splash ad from TTAdSdk for the code id passed in the launching Intent, and closes
 * itself when the ad ends, is skipped, fails or times out. onCreate builds a TTAdNative bound to
 * this activity and an AdSlot carrying the id and a 1080x1920 accepted image size, then starts the
 * load. The load listener reports failures, and on success attaches an interaction listener before
 * placing the ad's view in the container. Events go out as JSON statuses through the static
 * m7yunPangleAd.splashAdCallback, all reusing one JSONObject.
 */
package com.dorrobex.m7yunpanglead.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.m7yunpanglead.R;
import com.dorrobex.m7yunpanglead.m7yunPangleAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Set in onCreate before the load starts, because onSplashAdLoad replaces its children with
     * the ad view.
     */
    ViewGroup container = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pangle_splash_ad);
        container = this.findViewById(R.id.splash_container);

        Intent intent = getIntent();
        // Passed to setCodeId as text with no parsing, so a missing extra yields null here rather
        // than an exception, and that null is handed to the builder as is.
        String posId = intent.getStringExtra("posId");

        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SplashActivity.this);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)                  //广告代码位ID
                .setImageAcceptedSize(1080, 1920)
                .build();

        // One object serves every event, so keys from earlier events, such as "message" and "code"
        // from an error, stay in later reports while "status" is overwritten each time.
        JSONObject res = new JSONObject();

        //请求开屏广告，对回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                // The callback is static and may be unset. The activity finishes either way, so a
                // failed load never leaves an empty screen.
                if (m7yunPangleAd.splashAdCallback != null) {
                    try {
                        res.put("status", "error");
                        res.put("message", message);
                        res.put("code", code);
                        m7yunPangleAd.splashAdCallback.success(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void onTimeout() {
                // A timeout carries no code or message from the listener, so it is reported as an
                // error with code 0 and a fixed message, the same shape as onError, letting the
                // receiver handle both alike.
                if (m7yunPangleAd.splashAdCallback != null) {
                    try {
                        res.put("status", "error");
                        res.put("message", "广告请求超时");
                        res.put("code", 0);
                        m7yunPangleAd.splashAdCallback.success(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Registered before the view is fetched and added, so the listener is in place
                // before the ad can be displayed.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        if (m7yunPangleAd.splashAdCallback != null) {
                            try {
                                res.put("status", "click");
                                // Click and show report without finishing; the activity stays
                                // until a skip or the countdown ends.
                                m7yunPangleAd.splashAdCallback.success(res, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        if (m7yunPangleAd.splashAdCallback != null) {
                            try {
                                res.put("status", "show");
                                m7yunPangleAd.splashAdCallback.success(res, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (m7yunPangleAd.splashAdCallback != null) {
                            try {
                                res.put("status", "close");
                                // A skip is reported as "close" like the time-over end, but
                                // through the two-argument success with false, whereas
                                // onAdTimeOver uses the one-argument form. Both finish the
                                // activity.
                                m7yunPangleAd.splashAdCallback.success(res, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (m7yunPangleAd.splashAdCallback != null) {
                            try {
                                res.put("status", "close");
                                m7yunPangleAd.splashAdCallback.success(res);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                    }
                });
                View splashView = ad.getSplashView();
                // Clears the container so only this ad's view is shown in it.
                container.removeAllViews();
                //把splashView添加到ViewGroup中
                container.addView(splashView);
            }
        });
    }
}
