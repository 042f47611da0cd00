// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): its entry; the app id it was started with.
package com.alliance.ssp.ad.api;

import android.content.Context;

public class SAAllianceAdSdk {
    private static String appId;

    public static void init(String id, Context context, SAAllianceAdInitParams params) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getYouTuiADNSDKVersion() {
        return "1.0.0-stand-in";
    }

    public static SAAllianceAdManager getSAAllianceAdManager() {
        return new SAAllianceAdManager();
    }

    public static class SAAllianceAdManager {
        public SAAllianceAd createSAAllianceAd(android.app.Activity activity) {
            return new SAAllianceAd(activity);
        }
    }
}
