// Stand-in for DCloud's uni-app native API (io.dcloud.feature.uniapp): the mini-program that modules and components belong to.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;
    private final String appId;

    public UniSDKInstance(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
