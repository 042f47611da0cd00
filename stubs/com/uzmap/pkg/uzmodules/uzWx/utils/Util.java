// Stand-in for APICloud's WeChat module (com.uzmap.pkg.uzmodules.uzWx): the app's WeChat app id, from
// the feature "wx" of the app's config.
package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;

import com.uzmap.pkg.UZApplication;

public class Util {
    public static String getAppId(Context context) {
        return UZApplication.featureValue("wx", "appId");
    }
}
