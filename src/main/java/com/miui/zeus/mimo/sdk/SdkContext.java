/*
 * Holds SDK-wide process state: the application context, a random per-process UUID, a main-thread
 * Handler and a lazily started background Handler. init must run first, since it sets the context
 * that getBackgroundHandler uses to name its thread and that getContext returns. Each call to init
 * also triggers ModuleInitializer.initAll.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import mimo.util.strings.StringDecoder;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.UUID;

public final class SdkContext {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once by the first init call and never replaced afterwards.
     */
    private static Context               appContext;

    /**
     * mainHandler is bound to the main looper at class load; backgroundHandler is created on first
     * use.
     */
    private static Handler backgroundHandler,
            mainHandler = new Handler(Looper.getMainLooper());

    private static String uuid;

    private SdkContext() {
    }
    public static void init(@NonNull Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2553, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Later calls keep the first context, even if given a different one.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }

        // The cast requires getApplicationContext to return an Application; this runs on every
        // init call, not only the first.
        ModuleInitializer.initAll((Application) appContext);
    }
    public static Handler getBackgroundHandler() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2554, new Class[0], Handler.class);
        if (proxy.isSupported) {
            return (Handler)proxy.result;
        }
        if (backgroundHandler == null) {
            synchronized (SdkContext.class) {
                if (backgroundHandler == null) {
                    // appContext.getPackageName() throws if init has not run yet.
                    HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, "") + appContext.getPackageName());
                    if (!handlerThread.isAlive()) {
                        handlerThread.start();
                    }
                    // getLooper blocks until the started thread has prepared its looper, so the
                    // Handler always gets a live looper.
                    backgroundHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return backgroundHandler;
    }
    public static String getUuid() {
        // Null until init has run; afterwards it stays the same for the life of the process.
        return uuid;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Context getContext() {
        return appContext;
    }
}
