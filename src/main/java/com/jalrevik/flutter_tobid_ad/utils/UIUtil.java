package com.jalrevik.flutter_tobid_ad.utils;

import android.content.Context;

public class UIUtil {

    /**
     * The pixels that {@code dp} density-independent pixels take on this device.
     */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
