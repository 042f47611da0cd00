// Stand-in for DCloud's uni-ad core (io.dcloud.ad): its preferences (the app's SharedPreferences "uni_ad_prefs"), the device's ids, and its tasks,
// which run at once.
package io.dcloud.ad;

import android.content.Context;
import android.text.TextUtils;

public class PrefsHelper {
    public static String appIds;

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("uni_ad_prefs", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("uni_ad_prefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static boolean isEmptyValue(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    public static void execute(Context context, Runnable task) {
        task.run();
    }
}
