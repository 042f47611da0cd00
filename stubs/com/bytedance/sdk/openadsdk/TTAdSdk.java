// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): init and start. start fails without init or without an app id; once started, the SDK
// reads the device's OAID from the app's custom controller.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();
    private static TTAdConfig config;
    private static String devOaid;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(final Callback callback) {
        final TTAdConfig started = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started == null) {
                callback.fail(4000, "TTAdSdk.init was not called");
            } else if (TextUtils.isEmpty(started.appId)) {
                callback.fail(4001, "appId is empty");
            } else {
                devOaid = started.customController == null ? null : started.customController.getDevOaid();
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    /** The local extra of the mediation config that the app gave init, which each adapter's init receives. */
    public static Map<String, Object> getLocalExtra() {
        Map<String, Object> localExtra = new HashMap<>();
        if (config != null && config.mediationConfig != null && config.mediationConfig.getLocalExtra() != null) {
            localExtra.putAll(config.mediationConfig.getLocalExtra());
        }
        return localExtra;
    }

    /** The OAID that the app's controller gave when the SDK started. */
    public static String getDevOaid() {
        return devOaid;
    }
}
