/*
 * Shows a full-screen splash ad for one position id and reports its lifecycle to Flutter as status
 * maps sent through FlutterGromorePlugin.sendEvent under the eventKey taken from the launching
 * intent. onCreate can fill a logo strip 15% of the screen tall, shrinks the requested ad height
 * to the remaining 85% when that logo shows, and starts the load. A render success hands the ad to
 * showSplashAd, which wires the show, click and close events and attaches the ad view. Each
 * failure callback and the close callback end the activity with finish.
 */
package com.jalrevik.flutter_gromore.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.jalrevik.flutter_gromore.FlutterGromorePlugin;
import com.jalrevik.flutter_gromore.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SplashAdActivity extends Activity {
    /**
     * Found in onCreate before the load starts, so it is set by the time showSplashAd adds the ad
     * view to it.
     */
    public ViewGroup container;
    /**
     * Passed with every event to FlutterGromorePlugin.sendEvent; set once in onCreate from the
     * intent.
     */
    public int eventKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gromore_splash_ad);
        container = findViewById(R.id.splash_container);

        DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;  // 屏幕宽度 单位：px
        int screenHeight = dm.heightPixels; // 屏幕高度 单位：px

        String posId = getIntent().getStringExtra("posId");
        String logoUrl = getIntent().getStringExtra("logoUrl");
        // The eventKey extra must be a decimal integer string; Integer.valueOf throws on a missing
        // or non-numeric value before any ad work starts.
        eventKey = Integer.valueOf(getIntent().getStringExtra("eventKey"));
        boolean isDisplayLogo = false;
        // Without a logoUrl the strip is left untouched and the ad is asked for the full screen
        // height.
        if (logoUrl != null) {
            ImageView splashLogo = findViewById(R.id.splash_logo);
            splashLogo.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = splashLogo.getLayoutParams();
            // Example: on a 1080 px wide, 2000 px tall screen the strip is 1080 by 300 px, and the
            // padding below is (int)(300 * 0.225) = 67 px on each side.
            layoutParams.height = (int) (screenHeight * 0.15);
            layoutParams.width = screenWidth;
            splashLogo.setLayoutParams(layoutParams);
            int padding = (int) (layoutParams.height * 0.225);
            splashLogo.setPadding(padding, padding, padding, padding);
            try {
                // A downloaded logo is a file; a Flutter asset is a path inside the app's assets.
                // A missing or undecodable file gives null, which hides the strip as a failed asset does.
                splashLogo.setImageBitmap(Objects.requireNonNull(logoUrl.startsWith("/") ? BitmapFactory.decodeFile(logoUrl) : BitmapFactory.decodeStream(getAssets().open(logoUrl))));
                // Set only after a non-null bitmap is in place, so the ad height shrinks only when
                // the logo actually shows.
                isDisplayLogo = true;
            } catch (Exception e) {
                splashLogo.setVisibility(View.GONE);
            }
        }

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // The express and image accepted sizes are the same; with a logo the height is ceil(2000 *
        // 0.85) = 1700 px on a 2000 px screen, which with the 300 px strip fills the height.
        ttAdNative.loadSplashAd(new AdSlot.Builder().setCodeId(posId).setExpressViewAcceptedSize(screenWidth, isDisplayLogo ? (int) Math.ceil(screenHeight * 0.85) : screenHeight).setImageAcceptedSize(screenWidth, isDisplayLogo ? (int) Math.ceil(screenHeight * 0.85) : screenHeight).build(), new TTAdNative.CSJSplashAdListener() {
            // Load success sends nothing; Flutter first hears onLoad once rendering succeeds.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

            }

            // Load and render failures send the same onError map with the SDK code and message,
            // then finish; no onClose follows because showSplashAd never ran.
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Map<String, Object> event = new HashMap<>();
                event.put("status", "onError");
                event.put("code", csjAdError.getCode());
                event.put("message", csjAdError.getMsg());
                FlutterGromorePlugin.sendEvent(event, eventKey);
                finish();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Map<String, Object> event = new HashMap<>();
                event.put("status", "onLoad");
                FlutterGromorePlugin.sendEvent(event, eventKey);
                // onLoad is sent before showSplashAd registers its listener, so it comes before
                // any onShow.
                showSplashAd(csjSplashAd);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Map<String, Object> event = new HashMap<>();
                event.put("status", "onError");
                event.put("code", csjAdError.getCode());
                event.put("message", csjAdError.getMsg());
                FlutterGromorePlugin.sendEvent(event, eventKey);
                finish();
            }
        }, 3500);
    }

    /**
     * Called only from onSplashRenderSuccess; the listener is registered before the splash view is
     * added to the container.
     */
    public void showSplashAd(CSJSplashAd csjSplashAd) {
        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                MediationAdEcpmInfo showEcpm = csjSplashAd.getMediationManager().getShowEcpm();
                Map<String, Object> event = new HashMap<>();
                event.put("status", "onShow");
                event.put("platform", showEcpm.getSdkName());
                event.put("ecpm", showEcpm.getEcpm());
                event.put("posId", showEcpm.getSlotId());
                FlutterGromorePlugin.sendEvent(event, eventKey);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Map<String, Object> event = new HashMap<>();
                event.put("status", "onClick");
                FlutterGromorePlugin.sendEvent(event, eventKey);
            }

            // The int argument is ignored; every close sends onClose and ends the activity.
            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                Map<String, Object> event = new HashMap<>();
                event.put("status", "onClose");
                FlutterGromorePlugin.sendEvent(event, eventKey);
                finish();
            }
        });
        View splashView = csjSplashAd.getSplashView();
        container.addView(splashView);
    }


    /**
     * Back presses are swallowed, so the activity ends only through finish in the failure and
     * close callbacks.
     */
    @Override
    public void onBackPressed() {

    }
}
