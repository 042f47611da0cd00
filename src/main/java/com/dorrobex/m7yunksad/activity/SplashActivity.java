/*
 * Shows one full-screen splash ad from KsAdSDK for the position id passed in the launching Intent,
 * then closes itself. onCreate inflates the layout, builds a KsScene from the id and starts the
 * load. The load listener either reports an error and finishes, or builds the ad view with an
 * interaction listener and adds it to the container. Each ad event is sent as a JSON status
 * ("error", "show", "click", "close") through the static m7yunKsAd.splashAdCallback. Error, skip
 * and end events finish the activity, and one JSONObject is shared by every listener for the life
 * of the request.
 */
package com.dorrobex.m7yunksad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.m7yunksad.R;
import com.dorrobex.m7yunksad.m7yunKsAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Set in onCreate before the load starts, because onSplashAdLoad adds the ad view to it.
     */
    ViewGroup container = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ks_splash_ad);
        container = this.findViewById(R.id.splash_container);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and the String is parsed as
        // decimal on the next line.
        String posId = intent.getStringExtra("posId");

        // Long.valueOf turns an extra of "123" into scene id 123. A missing or non-numeric extra
        // throws NumberFormatException here, before any listener is registered.
        KsScene scene = new KsScene.Builder(Long.valueOf(posId)).build();
        // Shared by every event below and never cleared, so keys put by one event stay in the
        // object sent with later ones, while each put overwrites "status".
        JSONObject res = new JSONObject();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onError(int code, String message) {
                // The callback is static and may be unset. Without it the event is dropped, but
                // the activity still finishes so no blank splash screen stays open.
                if (m7yunKsAd.splashAdCallback != null) {
                    try {
                        res.put("status", "error");
                        res.put("message", message);
                        res.put("code", code);
                        // Error and close events here use the one-argument success, while the show
                        // and click events below pass an extra false.
                        m7yunKsAd.splashAdCallback.success(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // Events from this ad arrive only through the listener passed to getView, and the
                // view is built with the base context rather than the activity.
                View view = ksSplashScreenAd.getView(getBaseContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (m7yunKsAd.splashAdCallback != null) {
                            try {
                                res.put("status", "click");
                                // Click and show leave the activity open, so the ad keeps running
                                // until it ends, is skipped or fails to show.
                                m7yunKsAd.splashAdCallback.success(res, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAdShowError(int code, String message) {
                        try {
                            res.put("status", "error");
                            res.put("message", message);
                            res.put("code", code);
                            m7yunKsAd.splashAdCallback.success(res);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Finishing on a show error keeps the user from being left on an empty
                        // container.
                        finish();
                    }

                    @Override
                    public void onAdShowEnd() {
                        if (m7yunKsAd.splashAdCallback != null) {
                            try {
                                res.put("status", "close");
                                m7yunKsAd.splashAdCallback.success(res);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onAdShowStart() {
                        if (m7yunKsAd.splashAdCallback != null) {
                            try {
                                res.put("status", "show");
                                m7yunKsAd.splashAdCallback.success(res, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDownloadTipsDialogCancel() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onSkippedAd() {
                        if (m7yunKsAd.splashAdCallback != null) {
                            try {
                                res.put("status", "close");
                                m7yunKsAd.splashAdCallback.success(res);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                    }
                });
                // The ad becomes visible only once added here. No views are removed first, so this
                // relies on the container being empty from the layout.
                container.addView(view);

            }
        });
    }
}
