/*
 * Initializes the KaPlay utilities with a config, then logs through the host, one line each, the
 * two device ids, the screen size as width x height, and whether two packages count as installed:
 * the app's own and an outside one.
 */
package com.alnelia.www.example;

import android.content.Context;

import com.yt.kaplay.data.KaPlayAdConfig;
import com.yt.kaplay.utils.AdSystemUtils;
import com.yt.kaplay.utils.KaPlayUtils;

/** KaPlay's AdSystemUtils: the device id (the OAID that MoguAd saved), the screen, installed apps. */
public class AdSystemUtilsExample {
    public static void run(Host host) {
        Context context = host.app();
        // Initialization comes before any AdSystemUtils call, so each call below runs on a set-up
        // library.
        KaPlayUtils.init(context, new KaPlayAdConfig(false));
        host.log("deviceId " + AdSystemUtils.getDeviceId(context));
        host.log("xwDeviceId " + AdSystemUtils.getXwdeviceid(context));
        host.log("screen " + AdSystemUtils.getScreenWidth(context) + "x" + AdSystemUtils.getScreenHeigth(context));
        host.log("installed " + context.getPackageName() + " " + AdSystemUtils.isAppInstalled(context, context.getPackageName()));
        host.log("installed com.tencent.mm " + AdSystemUtils.isAppInstalled(context, "com.tencent.mm"));
    }
}
