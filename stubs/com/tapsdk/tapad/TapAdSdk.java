// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): init, and the personalisation data that updateAdConfig sets.
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdSdk {
    static TapAdConfig config;
    static String data;

    public static void init(Context context, TapAdConfig adConfig) {
        config = adConfig;
    }

    public static void updateAdConfig(TapAdConfig adConfig) {
        data = adConfig.data;
    }

    public static TapAdConfig getConfig() {
        return config;
    }

    public static String getData() {
        return data;
    }
}
