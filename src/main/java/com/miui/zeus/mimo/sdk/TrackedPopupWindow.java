/*
 * A PopupWindow whose dismiss looks at the method name of its immediate caller. When that name
 * matches a string from StringDecoder and a listener is set, only the listener's onDismiss runs
 * and the window is not closed here. Every other call, or a match with no listener, closes the
 * window through super.dismiss.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import mimo_1011.strings.decoder.StringDecoder;

public class TrackedPopupWindow
extends PopupWindow {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This nested-interface listener is separate from PopupWindow's own setOnDismissListener and
     * is consulted only on the intercepted path.
     */
    private OnDismissListener dismissListener;

    public TrackedPopupWindow(Context context) {
        super(context);
    }

    public TrackedPopupWindow(View view) {
        super(view);
    }

    public TrackedPopupWindow(View view, int width, int height) {
        super(view, width, height);
    }

    public TrackedPopupWindow(View view, int width, int height, boolean focusable) {
        super(view, width, height, focusable);
    }

    public TrackedPopupWindow(int width, int height) {
        super(width, height);
    }

    /**
     * Calls super.dismiss directly, so the caller check in the overridden dismiss is not repeated.
     */
    private void dismissInternal() {
        ChangeQuickRedirect changeQuickRedirect = TrackedPopupWindow.changeQuickRedirect;
        boolean isSupported = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2989, new Class[0], Void.TYPE).isSupported;
        if (isSupported) {
            return;
        }
        super.dismiss();
    }

    public OnDismissListener getDismissListener() {
        return this.dismissListener;
    }

    @Override
    public void dismiss() {
        ChangeQuickRedirect changeQuickRedirect = TrackedPopupWindow.changeQuickRedirect;
        boolean isSupported = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2988, new Class[0], Void.TYPE).isSupported;
        if (isSupported) {
            return;
        }
        // When called from a particular caller, hand the dismissal to the listener instead
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        if (stackTrace.length >= 2) {
            String callerName = stackTrace[1].getMethodName();
            String interceptedCaller = StringDecoder.decode(new byte[]{}, "");
            if (interceptedCaller.equals(callerName)) {
                OnDismissListener listener = this.dismissListener;
                // With a listener set, the window stays showing; the listener decides whether and
                // when to close it.
                if (listener != null) {
                    listener.onDismiss();
                } else {
                    this.dismissInternal();
                }
                return;
            }
        }
        this.dismissInternal();
    }

    public void setDismissListener(OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    /**
     * Callback the intercepted dismiss path calls in place of closing the window.
     */
    public static interface OnDismissListener {
        public void onDismiss();
    }

}
