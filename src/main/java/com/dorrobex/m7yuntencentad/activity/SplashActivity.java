/*
 * Loads a splash ad through the SplashAD SDK for the position id in the launching Intent, and
 * displays it only after the fetch completes. onCreate constructs the SplashAD with a listener and
 * then calls fetchAdOnly. onADLoaded shows the ad in the container, and dismissal or a no-ad
 * result finishes the activity. Each event builds a fresh JSONObject and sends its status
 * ("loaded", "show", "click", "close", "error") through the static
 * m7yunTencentAd.splashAdCallback.
 */
package com.dorrobex.m7yuntencentad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorrobex.m7yuntencentad.R;
import com.dorrobex.m7yuntencentad.m7yunTencentAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    private ViewGroup container;
    /**
     * Kept as a field because the listener's onADLoaded needs it to call showAd, long after
     * onCreate's locals are out of reach.
     */
    private SplashAD splashAD;
    public boolean canJump = false;
    private boolean needStartDemoList = true;
    private long fetchSplashADTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    private int minSplashTimeWhenNoAD = 2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        container = this.findViewById(R.id.splash_container);

        Intent intent = getIntent();
        // Handed to the SplashAD constructor as text, with no parsing.
        String posId = intent.getStringExtra("posId");

        fetchSplashADTime = System.currentTimeMillis();
        // 仅拉取广告，加载完成后在onADLoaded中展示
        splashAD = new SplashAD(this, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // A new object per event, so no keys carry over from one report to the next,
                // unlike a shared object.
                JSONObject res = new JSONObject();
                try {
                    res.put("status", "close");
                    // Dismissal and no-ad pass true, while loaded, show and click pass false. Only
                    // the two true-flag events finish the activity.
                    m7yunTencentAd.splashAdCallback.success(res, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onNoAD(AdError error) {
                JSONObject res = new JSONObject();
                try {
                    res.put("status", "error");
                    // Message and code are read from the SDK's AdError, so the error report has
                    // the same keys as the other splash activities.
                    res.put("message", error.getErrorMsg());
                    res.put("code", error.getErrorCode());
                    m7yunTencentAd.splashAdCallback.success(res, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onADPresent() {
                JSONObject res = new JSONObject();
                try {
                    res.put("status", "show");
                    m7yunTencentAd.splashAdCallback.success(res, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onADClicked() {
                if (m7yunTencentAd.splashAdCallback != null) {
                    JSONObject res = new JSONObject();
                    try {
                        res.put("status", "click");
                        m7yunTencentAd.splashAdCallback.success(res, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
            }

            /**
             * 拉广告成功，展示广告并通知回调
             */
            @Override
            public void onADLoaded(long expireTimestamp) {
                // showAd places the fetched ad in the container before "loaded" is reported, so
                // the receiver hears of it only after display has been requested.
                splashAD.showAd(container);
                JSONObject res = new JSONObject();
                try {
                    res.put("status", "loaded");
                    m7yunTencentAd.splashAdCallback.success(res, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Must run after splashAD is assigned, because onADLoaded reads the field to show the ad.
        splashAD.fetchAdOnly();

    }

}
