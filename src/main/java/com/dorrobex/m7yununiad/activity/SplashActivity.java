/*
 * Shows a splash ad through UniAdManager, sized to the activity's container. onCreate waits for
 * the first layout pass so the container has real dimensions, then loadSplashAD passes those pixel
 * sizes and the container to showSplashAD. The listener sends load, show, click and countdown-end
 * events as JSON statuses through the static m7yunUniAd.splashAdCallback. It finishes the activity
 * on a load error or when the countdown ends. Download and install notifications are received but
 * not reported.
 */
package com.dorrobex.m7yununiad.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.dorrobex.m7yununiad.R;
import com.dorrobex.m7yununiad.m7yunUniAd;

import io.dcloud.adnative.UniAdManager;
import io.dcloud.adnative.model.ISplashADListener;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Its measured size becomes the requested ad size, and the SDK is given it as the place to
     * show the ad.
     */
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_splash_ad);
        container = findViewById(R.id.splash_container);
        // Before layout the container's width and height are 0, so the load is deferred until a
        // global layout pass has measured it.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass. Removing the listener first makes
                // loadSplashAD run once, not once per relayout.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                loadSplashAD();
            }
        });
    }


    /**
     * Reads the container's current size, so a call before layout would pass 0 for both expected
     * dimensions.
     */
    public void loadSplashAD() {
        UniAdManager.SplashOption option = new UniAdManager.SplashOption();
        // getHeight and getWidth are in pixels, matching the expectPX fields. A container laid out
        // at 1080 by 1920 requests a 1080x1920 ad.
        option.expectPXHeight = container.getHeight();
        option.expectPXWidth = container.getWidth();
        // The container goes straight to the SDK, which shows the ad itself; no view is added
        // here.
        UniAdManager.showSplashAD(option, container, new ISplashADListener() {
            @Override
            public void onLoadError(int code, String errMsg) {
                if (m7yunUniAd.splashAdCallback != null) {
                    // A fresh object per event, so each report holds only the keys put in this
                    // handler.
                    JSONObject res = new JSONObject();
                    try {
                        res.put("status", "error");
                        res.put("message", errMsg);
                        res.put("code", code);
                        // Load error and countdown end pass true, while loaded, click and show
                        // pass false. Only the two true-flag events finish the activity.
                        m7yunUniAd.splashAdCallback.success(res, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Finishes even with no callback set, so a failed load never leaves the empty
                // splash layout on screen.
                finish();
            }

            @Override
            public void onLoadSuccess() {
                if (m7yunUniAd.splashAdCallback != null) {
                    JSONObject res = new JSONObject();
                    try {
                        res.put("status", "loaded");
                        m7yunUniAd.splashAdCallback.success(res, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onADClick(View view, int interactionType) {
                // 广告被点击
                if (m7yunUniAd.splashAdCallback != null) {
                    JSONObject res = new JSONObject();
                    try {
                        res.put("status", "click");
                        m7yunUniAd.splashAdCallback.success(res, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdShow(View view, int interactionType) {
                // 广告展示
                if (m7yunUniAd.splashAdCallback != null) {
                    JSONObject res = new JSONObject();
                    try {
                        res.put("status", "show");
                        m7yunUniAd.splashAdCallback.success(res, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onAdTimeOver() {
                // 倒计时结束
                if (m7yunUniAd.splashAdCallback != null) {
                    JSONObject res = new JSONObject();
                    try {
                        res.put("status", "close");
                        // The end of the countdown is reported as "close", the only normal way
                        // this activity closes after a successful show.
                        m7yunUniAd.splashAdCallback.success(res, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                // 安装完成
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // 下载进度
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // 已下载
            }
        });
    }

}
