// Stand-in for the Shanyou task wall SDK (com.flashgame.xswsdk): opens the wall with its
// configuration and the user.
package com.flashgame.xswsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XSWManager {
    private static XswConfig config;

    public static void setConfig(XswConfig xswConfig) {
        config = xswConfig;
    }

    public static void open(Context context, String userId) {
        Intent intent = new Intent(context, XswWallActivity.class)
                .putExtra("channelId", config.channelId).putExtra("secretKey", config.secretKey)
                .putExtra("title", config.title).putExtra("userId", userId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
