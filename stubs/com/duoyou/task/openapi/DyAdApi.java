// Stand-in for the Duoyou task SDK (com.duoyou.task.openapi): opens the task list with the app's
// credentials and the user.
package com.duoyou.task.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DyAdApi {
    private static final DyAdApi instance = new DyAdApi();
    private String appId;
    private String appSecret;
    private String channel;

    public static DyAdApi getDyAdApi() {
        return instance;
    }

    public void init(Context context, String id, String secret, String channelName) {
        appId = id;
        appSecret = secret;
        channel = channelName;
    }

    public void jumpAdList(Context context, String userId, int type) {
        Intent intent = new Intent(context, DyAdListActivity.class)
                .putExtra("appId", appId).putExtra("appSecret", appSecret).putExtra("channel", channel)
                .putExtra("userId", userId).putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
