/*
 * Runs submitted tasks one at a time, in posting order, on a single lazily created HandlerThread
 * shared by all callers.
 */
package com.xiaomi.onetrack.storage.worker;

import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.onetrack.util.Logger;

import mimo_1011.string.decode.StringDecoder;

public class BackgroundWorker {
    private static Handler handler = null;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static String threadName = StringDecoder.decode(new byte[]{}, "");

    /**
     * Double-checked locking creates the thread and its handler only on the first call; later
     * calls reuse them.
     */
    private static void initHandler() {
        if (handler == null) {
            synchronized (BackgroundWorker.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(threadName);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        initHandler();
        handler.post(runnable);
    }

    /**
     * Unlike post(), failures here are caught and logged instead of being thrown to the caller.
     */
    public static void postDelayed(Runnable r, long delayed) {
        try {
            initHandler();
            handler.postDelayed(r, delayed);
        } catch (Throwable e) {
            Logger.warn(TAG, e.getMessage());
        }
    }
}
