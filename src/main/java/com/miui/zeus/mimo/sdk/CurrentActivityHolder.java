/*
 * Keeps a weak reference to one Activity in a process-wide singleton, so other code can find a
 * host activity without keeping it alive. setActivity records it and getActivity reads it back,
 * returning null when nothing was set or the activity has been garbage collected.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.lang.ref.WeakReference;

public final class CurrentActivityHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakReference<Activity> activityRef;

    /**
     * The JVM creates instance once, when this nested class is first initialized on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final CurrentActivityHolder instance = new CurrentActivityHolder();

        private SingletonHolder() {
        }

        public static CurrentActivityHolder getInstance() {
            return instance;
        }
    }

    private CurrentActivityHolder() {
    }

    /**
     * Returns the proxy's result when supported, otherwise the holder's single instance.
     */
    public static CurrentActivityHolder getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1945, new Class[0],
                CurrentActivityHolder.class);
        if (result.isSupported) {
            return (CurrentActivityHolder) result.result;
        }
        return SingletonHolder.getInstance();
    }

    public Activity getActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1946, new Class[0],
                Activity.class);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        // Null before the first setActivity; get() returns null once the activity has been
        // collected.
        WeakReference<Activity> weakReference = this.activityRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    public void setActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1947,
                new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        Activity currentActivity = getActivity();
        // A new reference is made only when the stored activity is gone or differs, so passing the
        // same activity keeps the current one; passing null stores a reference to null.
        if (currentActivity == null || currentActivity != activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }
}
