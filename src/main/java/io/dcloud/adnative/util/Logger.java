package io.dcloud.adnative.util;

import android.util.Log;

/**
 * The uni-ad library's debug log.
 */
public class Logger {
    public static final String TAG = "UniAdNative";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
