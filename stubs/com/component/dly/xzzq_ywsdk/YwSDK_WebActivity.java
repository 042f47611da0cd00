// Stand-in for the Yw game wall SDK (com.component.dly.xzzq_ywsdk): its wall screen, opened with what
// YwSDK was initialised with.
package com.component.dly.xzzq_ywsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class YwSDK_WebActivity extends Activity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void open(Context context) {
            Intent intent = new Intent(context, YwSDK_WebActivity.class)
                    .putExtra("appId", YwSDK.appId).putExtra("appSecret", YwSDK.appSecret)
                    .putExtra("userId", YwSDK.userId).putExtra("deviceId", YwSDK.deviceId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
