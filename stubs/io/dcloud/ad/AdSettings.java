// Stand-in for DCloud's uni-ad core (io.dcloud.ad): the settings of the ad requests: the app and its web user agent.
package io.dcloud.ad;

import android.content.Context;

public class AdSettings {
    public static Context context;
    public static String userAgent;

    public AdSettings(Context context) {
        AdSettings.context = context.getApplicationContext();
    }
}
