// Stand-in for the BeiZi ad SDK (com.beizi.fusion): a native express ad that BeiZi renders itself. A
// space id that begins with "error" has no ad; the eCPM is made from the space id, negative when it
// begins with "-". Once its view is on screen it reports the show, a click, then its close, as a
// viewer would.
package com.beizi.fusion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeAd {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String spaceId;
    private final NativeAdListener listener;
    private boolean destroyed;

    public NativeAd(Context context, String spaceId, NativeAdListener listener, long timeout, int templateType) {
        this.context = context;
        this.spaceId = spaceId;
        this.listener = listener;
    }

    public void loadAd(float width, float height) {
        main.post(() -> {
            if (destroyed) {
                return;
            }
            if (spaceId.startsWith("error")) {
                listener.onAdFailed(10003);
                return;
            }
            final TextView view = new TextView(context);
            view.setText("BeiZi 信息流广告 " + spaceId);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFFE53935);
            view.setGravity(Gravity.CENTER);
            view.setMinimumWidth((int) width);
            view.setMinimumHeight((int) height);
            view.setOnClickListener(v -> listener.onAdClick());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                private boolean shown;

                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown) {
                        shown = true;
                        main.post(listener::onAdShown);
                        main.post(view::performClick);
                        main.post(() -> listener.onAdClosed(view));
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onAdLoaded(view);
        });
    }

    public int getECPM() {
        int price = Math.abs(spaceId.hashCode()) % 9000 + 1000;
        return spaceId.startsWith("-") ? -price : price;
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
