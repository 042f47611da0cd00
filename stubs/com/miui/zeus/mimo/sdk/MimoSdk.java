// Stand-in for Xiaomi's MiMo ad SDK (com.miui.zeus.mimo.sdk); the MiMo files of the first commit in this package stay out of the build and are not these classes. Its start, which needs a context.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MimoSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(final Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null) {
                callback.fail(-1, "context is null");
            } else {
                callback.success();
            }
        });
    }
}
