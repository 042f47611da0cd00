// Stand-in for the Pceggs work wall SDK (com.pceggs.workwall): opens the wall with the values given.
package com.pceggs.workwall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pceggs.workwall.activity.PceggsWallActivity;

public class PceggsWallUtils {
    public static void loadAd(Activity activity, String pid, String appKey, String userId, String imei, String oaid, String packageName) {
        activity.startActivity(new Intent(activity, PceggsWallActivity.class)
                .putExtra("pid", pid).putExtra("appkey", appKey).putExtra("userId", userId)
                .putExtra("imei", imei).putExtra("oaid", oaid).putExtra("packageName", packageName));
    }

    public static void loadAd(Context context, String pid, String appKey, String userId, String fileProviderAuthority) {
        Intent intent = new Intent(context, PceggsWallActivity.class)
                .putExtra("pid", pid).putExtra("appkey", appKey).putExtra("userId", userId)
                .putExtra("authority", fileProviderAuthority);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
