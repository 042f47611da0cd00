// Stand-in for the Xianwan game wall SDK (com.xianwan.sdklibrary): opens the wall page from the
// application that XWAdSdk.init keeps, with the app's id and the page's configuration.
package com.xianwan.sdklibrary.helper;

import android.content.Intent;

public class XWADPage {
    public static void jumpToAD(XWADPageConfig config) {
        XWAdSdk.application.startActivity(new Intent(XWAdSdk.application, XWADActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("appId", XWAdSdk.appId).putExtra("appSecret", XWAdSdk.appSecret)
                .putExtras(config.values));
    }
}
