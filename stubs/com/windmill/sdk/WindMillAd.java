// Stand-in for ToBid / WindMill (com.windmill.sdk): the SDK's start. An empty app id fails.
package com.windmill.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WindMillAd {
    private static final WindMillAd instance = new WindMillAd();
    private boolean personalizedAdvertisingOn = true;

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int code, String message);
    }

    public static WindMillAd sharedAds() {
        return instance;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalizedAdvertisingOn = on;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    public void startWithAppId(Context context, final String id, final WindMillAdInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(id)) {
                listener.onInitFailed(600100, "appId is empty");
            } else {
                listener.onInitSuccess();
            }
        });
    }
}
