/*
 * Two static image helpers: one builds decode options asking for 16-bit RGB_565 pixels, and the
 * other converts density-independent pixels to physical pixels using the display density. Each
 * first asks PatchProxy whether a replacement is supported and, if so, returns that result instead
 * of running its own body.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class BitmapUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static BitmapFactory.Options createBitmapOptions() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2871, new Class[0], BitmapFactory.Options.class);
        if (result.isSupported) {
            return (BitmapFactory.Options) result.result;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha, half the size of ARGB_8888, so any
        // transparency in decoded images is lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    public static int dpToPx(Context context, int dp) {
        Object[] objArr = {context, new Integer(dp)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult result = PatchProxy.proxy(objArr, null, redirect, true, 2872, new Class[]{Context.class, Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Rounds to the nearest integer: a density of 2.75 and 10 dp give 27.5, which becomes 28.
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }
}
