/*
 * Lazily starts one shared background HandlerThread and wraps its Looper in a Handler the first
 * time getHandler runs. Every later call returns that same Handler, so all work posted through it
 * runs in order on a single thread.
 */
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import mimo_1011.strings.codec.StringDecoder;

public final class BackgroundHandler {

    private static HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            synchronized (BackgroundHandler.class) {
                if (handler == null) {
                    if (!handlerThread.isAlive()) {
                        handlerThread.start();
                    }
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }

}
