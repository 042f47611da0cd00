package com.jalrevik.flutter_gromore.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Where the custom adapters run their work: the main thread, or one background pool that they all
 * share.
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    public static void runOnUIThreadByThreadPool(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnThreadPool(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public static <T> Future<T> runOnThreadPool(Callable<T> callable) {
        return threadPool.submit(callable);
    }
}
