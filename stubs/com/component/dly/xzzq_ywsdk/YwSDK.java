// Stand-in for the Yw game wall SDK (com.component.dly.xzzq_ywsdk), a Kotlin SDK: its companion
// object keeps the app's credentials and the user for the wall screen.
package com.component.dly.xzzq_ywsdk;

import android.app.Application;

public class YwSDK {
    public static final Companion Companion = new Companion();
    static String appSecret;
    static String appId;
    static String userId;
    static String deviceId;

    public static final class Companion {
        public void init(Application application, String secret, String id, String user, String device) {
            appSecret = secret;
            appId = id;
            userId = user;
            deviceId = device;
        }
    }
}
