// Stand-in for ToBid / WindMill (com.windmill.sdk): a splash ad, loaded and shown in a container. Once on screen it reports its presentation, a
// click, then its close, as a viewer would.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.windmill.sdk.WMAds;
import com.windmill.sdk.models.AdInfo;

public class WMSplashAd {
    private final Activity activity;
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(final ViewGroup container) {
        final String id = request.placementId;
        WMAds.main.post(() -> {
            if (WMAds.noAd(id)) {
                listener.onSplashAdFailToLoad(WMAds.noAdError(id), id);
                return;
            }
            listener.onSplashAdSuccessLoad(id);
            final AdInfo info = WMAds.info("Sigmob", id);
            final TextView view = new TextView(activity);
            view.setText("ToBid 开屏广告 " + id);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF2962FF);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(v -> listener.onSplashAdClicked(info));
            // When its view is attached, this stub reports the presentation, then clicks its own
            // view and reports the close right after, while the ToBid SDK reports a click only
            // when the user taps.
            WMAds.whenShown(view, () -> {
                listener.onSplashAdSuccessPresent(info);
                WMAds.main.post(view::performClick);
                WMAds.main.post(() -> listener.onSplashClosed(info, null));
            });
            container.addView(view);
        });
    }
}
