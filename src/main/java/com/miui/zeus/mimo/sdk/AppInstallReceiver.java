/*
 * Reacts to a broadcast whose data URI names an entry held by ActivatePopupManager. The entry is
 * taken out of the manager and, if its download began recently enough, queued as an activation
 * popup stamped with the current time.
 */
package com.miui.zeus.mimo.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

public final class AppInstallReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "";

    /**
     * Upper limit on the time from download start to this broadcast; a later broadcast drops the
     * entry.
     */
    private static final long MAX_INSTALL_DELAY_MS = TimeConstants.INSTALL_TIMEOUT_MS;

    @Override
    public void onReceive(Context context,final Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 137, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (intent == null) {
            return;
        }
        final Uri data = intent.getData();
        if (data == null) {
            return;
        }
        final String schemeSpecificPart = data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(schemeSpecificPart)) {
            return;
        }
        Logger.d(TAG, schemeSpecificPart);
        // Removal happens before the time check, so a stale entry is discarded rather than left in
        // the manager.
        final BaseAdInfo baseAdInfo = ActivatePopupManager.getInstance().removeAdInfo(schemeSpecificPart);
        if (baseAdInfo == null) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // Only a strictly greater gap returns early, so a gap exactly equal to the limit still
        // enqueues the popup.
        if (currentTimeMillis - baseAdInfo.getDownloadStartTime() > MAX_INSTALL_DELAY_MS) {
            return;
        }
        ActivatePopupManager.getInstance().enqueuePopup(baseAdInfo, currentTimeMillis);
    }
}
