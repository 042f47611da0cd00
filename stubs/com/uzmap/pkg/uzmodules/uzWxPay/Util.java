// Stand-in for APICloud's WeChat pay module (com.uzmap.pkg.uzmodules.uzWxPay): the app's WeChat app
// id, from the feature "wxPay" of the app's config.
package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;

import com.uzmap.pkg.UZApplication;

public class Util {
    public static String getAppId(Context context) {
        return UZApplication.featureValue("wxPay", "appId");
    }
}
