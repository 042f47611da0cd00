/*
 * Runs posted tasks one at a time on a single HandlerThread, created lazily and shared by the
 * whole process. post logs the caller's thread id, makes sure the handler exists, then queues the
 * runnable. Tasks therefore run in posting order, away from the caller's thread.
 */
package com.xiaomi.onetrack.scheduler2;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import mimo_1011.strings.decoder.StringDecoder;

public class BackgroundWorker {
    private static Handler handler;
    private static final String tag = StringDecoder.decode(new byte[]{}, "");
    private static String threadName = StringDecoder.decode(new byte[]{}, "");

    public static void ensureHandler() {
        // The outer check skips the lock once the handler exists. The inner check stops two racing
        // callers from each starting a thread.
        if (handler == null) {
            synchronized (BackgroundWorker.class) {
                if (handler == null) {
                    Log.d(tag, StringDecoder.decode(new byte[]{}, "") +
                            Thread.currentThread().getId());
                    HandlerThread thread = new HandlerThread(threadName);
                    // The thread must be started before getLooper, which blocks until the thread's
                    // looper is ready.
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        String message = StringDecoder.decode(new byte[]{}, "") + Thread.currentThread().getId();
        Log.d(tag, message);
        ensureHandler();
        handler.post(runnable);
    }
}
