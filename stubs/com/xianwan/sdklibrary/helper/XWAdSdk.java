// Stand-in for the Xianwan game wall SDK (com.xianwan.sdklibrary): keeps the application and the
// app's credentials for XWADPage.
package com.xianwan.sdklibrary.helper;

import android.app.Application;

public class XWAdSdk {
    static Application application;
    static String appId;
    static String appSecret;

    public static void init(Application app, String id, String secret) {
        application = app;
        appId = id;
        appSecret = secret;
    }
}
