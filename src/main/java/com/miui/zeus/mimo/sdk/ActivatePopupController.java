/*
 * Shows a popup on the current activity and relays its button clicks and attach/detach events to a
 * caller's callback. show takes the activity recorded by CurrentActivityHolder, builds an
 * ActivatePopupStyleViewB from an ActivatePopupInfo, and wraps it in an OverlayViewHelper with the
 * info's delay. dismiss removes that overlay and unregisters from DismissRequestDispatcher, which
 * the constructor registered with. A dismiss request carrying true goes through the same dismiss
 * path.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.activate.ActivatePopupInfo;
import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewB;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo_1011.text.codec.StringDecoder;

public class ActivatePopupController implements PopupDialog, DismissRequestListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by show and cleared by dismiss; null means no overlay is showing, so dismiss then only
     * unregisters.
     */
    private OverlayViewHelper popup;

    public ActivatePopupController() {
        // Registration happens only here, so once dismiss unregisters this instance, later dismiss
        // requests stop reaching it even if show is called again.
        DismissRequestDispatcher.getInstance().register(this);
    }

    @Override // com.miui.zeus.mimo.sdk.PopupDialog
    public void dismiss() {
        // Every method body except the constructor's first asks PatchProxy; when it reports the
        // call as supported, the method returns at once (with the proxy's result, if any) and
        // skips the code below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 185, new Class[0], void.class).isSupported) {
            return;
        }
        DismissRequestDispatcher.getInstance().unregister(this);
        // Nulling the field after dismissing makes a second dismiss leave the overlay alone.
        OverlayViewHelper overlayViewHelper = this.popup;
        if (overlayViewHelper != null) {
            overlayViewHelper.dismiss();
            this.popup = null;
        }
    }

    @Override // com.miui.zeus.mimo.sdk.PopupDialog
    public void show(ActivatePopupInfo activatePopupInfo, PopupDialogCallback popupDialogCallback) {
        if (PatchProxy.proxy(new Object[]{activatePopupInfo, popupDialogCallback}, this, changeQuickRedirect, false, 184,
                new Class[]{ActivatePopupInfo.class, PopupDialogCallback.class}, void.class).isSupported) {
            return;
        }
        // With no recorded activity, or a destroyed one, show returns without building a view, and
        // no callback fires.
        Activity activity = CurrentActivityHolder.getInstance().getActivity();
        if (activity == null || ActivityStateChecker.isDestroyed(activity)) {
            return;
        }
        ActivatePopupStyleViewB popupView = ActivatePopupStyleViewB.create(activity);
        popupView.setImage(activatePopupInfo.getImage());
        popupView.setTitle(buildTitle(activatePopupInfo));
        // Each listener captures popupDialogCallback, which may be null; every handler checks it,
        // so with no callback, clicks and attach changes are ignored.
        popupView.setClickOpenBtn(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 188,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                PopupDialogCallback callback = popupDialogCallback;
                if (callback != null) {
                    callback.onOpenClicked(view);
                }
            }
        });
        popupView.setClickCancelBtn(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 189,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                PopupDialogCallback callback = popupDialogCallback;
                if (callback != null) {
                    callback.onCancelClicked(view);
                }
            }
        });
        // Attach and detach of the popup view are relayed so the caller learns when the view
        // enters or leaves a window.
        popupView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewAttachedToWindow(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 190,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                PopupDialogCallback callback = popupDialogCallback;
                if (callback != null) {
                    callback.onViewAttached();
                }
            }

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewDetachedFromWindow(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 191,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                PopupDialogCallback callback = popupDialogCallback;
                if (callback != null) {
                    callback.onViewDetached();
                }
            }
        });
        // The overlay is created with the info's delay and kept in the field so dismiss can remove
        // it later.
        this.popup = OverlayViewHelper.create(popupView, activatePopupInfo.getDelay());
        this.popup.show();
    }

    @Override // com.miui.zeus.mimo.sdk.DismissRequestListener
    public void onDismissRequested(boolean shouldDismiss) {
        if (PatchProxy.proxy(new Object[]{new Byte(shouldDismiss ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 187,
                new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        // A false request is ignored; true dismisses and unregisters.
        if (shouldDismiss) {
            dismiss();
        }
    }

    private String buildTitle(@NonNull ActivatePopupInfo activatePopupInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activatePopupInfo}, this, changeQuickRedirect, false, 186,
                new Class[]{ActivatePopupInfo.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Places the info's title between decoded string pieces; a null or empty title contributes
        // nothing, leaving only the pieces.
        return new StringBuilder(StringDecoder.decode(new byte[]{}, "")).append(StringDecoder.decode(new byte[]{}, ""))
                .append(TextUtils.isEmpty(activatePopupInfo.getTitle()) ? "" : activatePopupInfo.getTitle())
                .append(StringDecoder.decode(new byte[]{}, ""))
                .append(StringDecoder.decode(new byte[]{}, "")).toString();
    }
}
