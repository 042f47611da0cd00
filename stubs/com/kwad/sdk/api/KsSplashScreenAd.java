// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a splash ad. Once its view is on screen it
// reports the show, a click, then the end of the show, as a viewer would.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class KsSplashScreenAd {
    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final TextView view = new TextView(context);
        view.setText("快手开屏广告 " + posId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFFF5000);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> listener.onAdClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                // On first attach this stub fires the show, a click and the show's end at once,
                // whereas the Kuaishou SDK leaves clicks to the user and ends the show only after
                // the ad plays.
                if (!shown) {
                    shown = true;
                    main.post(listener::onAdShowStart);
                    main.post(view::performClick);
                    main.post(listener::onAdShowEnd);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
