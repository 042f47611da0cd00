/*
 * Base class for senders of cache-request events: subclasses implement onEvent, while notifyEvent
 * and notifyEventWithExtra forward a name, request and long value to the CacheCallback given to
 * setListener. With no listener set, both notify methods do nothing.
 */
package com.miui.zeus.mimo.sdk;

import androidx.annotation.NonNull;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

public abstract class EventSender {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Each notify method reads this into a local once, so a change from another thread cannot null
     * it between the check and the call.
     */
    public CacheCallback listener;

    public abstract void onEvent(String name, String detail, CacheRequest request);

    public void setListener(CacheCallback listener) {
        this.listener = listener;
    }

    public void notifyEvent(String name, @NonNull CacheRequest request, long value) {
        if (PatchProxy.proxy(new Object[]{name, request, new Long(value)}, this, changeQuickRedirect, false, 2329,
                new Class[]{String.class, CacheRequest.class, long.class}, void.class).isSupported) {
            return;
        }
        CacheCallback cacheCallback = this.listener;
        if (cacheCallback != null) {
            cacheCallback.onEvent(name, request, value);
        }
    }

    /**
     * Same as notifyEvent, but also passes the DiagnosisStepResult on to onEventWithResult.
     */
    public void notifyEventWithExtra(String name, @NonNull CacheRequest request, long value, @NonNull DiagnosisStepResult diagnosisStepResult) {
        if (PatchProxy.proxy(new Object[]{name, request, new Long(value), diagnosisStepResult}, this, changeQuickRedirect, false, 2330,
                new Class[]{String.class, CacheRequest.class, long.class, DiagnosisStepResult.class}, void.class).isSupported) {
            return;
        }
        CacheCallback cacheCallback = this.listener;
        if (cacheCallback != null) {
            cacheCallback.onEventWithResult(name, request, value, diagnosisStepResult);
        }
    }
}
