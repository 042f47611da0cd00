// Stand-in for Tencent's ad SDK (com.qq.e): a splash ad, fetched, then shown in a container. A
// position id that is empty or begins with "error" has no ad. Once on screen the ad reports its
// presentation, exposure, a click, then its dismissal, as a viewer would.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        main.post(() -> {
            if (posId == null || posId.isEmpty() || posId.startsWith("error")) {
                listener.onNoAD(new AdError(5004, "没有广告: " + posId));
                return;
            }
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) {
            return;
        }
        final TextView view = new TextView(context);
        view.setText("腾讯开屏广告 " + posId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1AAD19);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> listener.onADClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    main.post(listener::onADPresent);
                    main.post(listener::onADExposure);
                    main.post(view::performClick);
                    main.post(listener::onADDismissed);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        container.addView(view);
    }
}
