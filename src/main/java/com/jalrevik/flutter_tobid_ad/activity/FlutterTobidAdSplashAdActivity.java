/*
 * Full-screen activity that loads and shows one WindMill splash ad for the posId in its launching
 * intent, with an optional logo strip. Each SDK callback becomes a map whose "status" is onLoad,
 * onShow, onClick, onError or onClose. That map is sent through FlutterTobidAdPlugin.sendEvent,
 * tagged with the intent's eventKey. The activity finishes itself when the load fails or the ad
 * closes.
 */
package com.jalrevik.flutter_tobid_ad.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrevik.flutter_tobid_ad.FlutterTobidAdPlugin;
import com.jalrevik.flutter_tobid_ad.R;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import java.util.HashMap;
import java.util.Objects;

/**
 *  聚合开屏广告
 */

public class FlutterTobidAdSplashAdActivity extends Activity {
    /**
     * The layout's ad area, which the SDK renders the splash into.
     */
    public ViewGroup container;
    public WMSplashAd mWindSplashAD;
    /**
     * Parsed from the string extra, so a missing extra makes Integer.valueOf throw and onCreate
     * fails.
     */
    public int eventKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tobid_splash_ad);
        container = this.findViewById(R.id.splash_container);
        // The screen size in pixels is used only to size the logo strip.
        DisplayMetrics dm = this.getBaseContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        final String posId = getIntent().getStringExtra("posId");
        final String logoUrl = getIntent().getStringExtra("logoUrl");
        this.eventKey = Integer.valueOf(getIntent().getStringExtra("eventKey"));

        if (null != logoUrl) {
            final ImageView splashLogo = this.findViewById(R.id.splash_logo);
            splashLogo.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lp = splashLogo.getLayoutParams();
            // The strip is full width and 15% of the screen height, with padding of 22.5% of the
            // strip height on each side. For example, a 2000 px tall screen gives a 300 px strip
            // with 67 px of padding.
            lp.height = (int) (screenHeight * 0.15);
            lp.width = screenWidth;

            splashLogo.setLayoutParams(lp);

            int padding = (int) (lp.height * 0.225);
            splashLogo.setPadding(padding, padding, padding, padding);


            try {
                // A downloaded logo is a file; a Flutter asset is a path inside the app's assets.
                // A missing or undecodable file gives null, which hides the strip as a failed asset does.
                splashLogo.setImageBitmap(Objects.requireNonNull(logoUrl.startsWith("/") ? BitmapFactory.decodeFile(logoUrl) : BitmapFactory.decodeStream(getAssets().open(logoUrl))));
            } catch (Exception e) {
                splashLogo.setVisibility(View.GONE);
            }
        }


        // The request uses posId, an empty second argument and an empty options map.
        WMSplashAdRequest adRequest = new WMSplashAdRequest(posId, "", new HashMap());
        adRequest.setDisableAutoHideAd(false);
        mWindSplashAD = new WMSplashAd(this, adRequest, new WMSplashAdListener() {
            @Override
            public void onSplashAdSuccessPresent(AdInfo adInfo) {
                // onShow also reports the serving network name and its eCPM.
                HashMap info = new HashMap();
                info.put("status", "onShow");
                info.put("platform", adInfo.getNetworkName());
                info.put("ecpm", adInfo.geteCPM());

                FlutterTobidAdPlugin.sendEvent(info, eventKey);
            }

            @Override
            public void onSplashAdSuccessLoad(String s) {
                HashMap info = new HashMap();
                info.put("status", "onLoad");

                FlutterTobidAdPlugin.sendEvent(info, eventKey);
            }

            @Override
            public void onSplashAdFailToLoad(WindMillError windMillError, String s) {
                HashMap info = new HashMap();
                info.put("status", "onError");
                // The error's code and message are forwarded, then the activity closes because no
                // ad will appear.
                info.put("code", windMillError.getErrorCode());
                info.put("message", windMillError.getMessage());
                FlutterTobidAdPlugin.sendEvent(info, eventKey);
                finish();
            }

            @Override
            public void onSplashAdClicked(AdInfo adInfo) {
                HashMap info = new HashMap();
                info.put("status", "onClick");
                FlutterTobidAdPlugin.sendEvent(info, eventKey);
            }

            @Override
            public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
                HashMap info = new HashMap();
                info.put("status", "onClose");
                FlutterTobidAdPlugin.sendEvent(info, eventKey);
                // Finishing on close returns the user to the Flutter screen underneath.
                finish();
            }

        });

        // Loads and shows in one call, rendering into container. The listener callbacks above
        // drive both the events and the finishing.
        mWindSplashAD.loadAdAndShow(container);
    }


    @Override
    public void onBackPressed() {
        // Back navigation is disabled while the splash ad is showing
    }
}
