// Stand-in for the Wowan game wall SDK (jfq.wowan.com.myapplication): opens the wall's index page
// with the values given.
package jfq.wowan.com.myapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class PlayMeUtil {
    private static String fileProviderAuthority;

    public static void init(Application application, String authority) {
        fileProviderAuthority = authority;
    }

    public static void openIndex(Context context, String cid, String userId, String deviceId, String oaid, String key) {
        Intent intent = new Intent(context, PlayMeActivity.class)
                .putExtra("cid", cid).putExtra("userId", userId).putExtra("deviceId", deviceId)
                .putExtra("oaid", oaid).putExtra("key", key).putExtra("authority", fileProviderAuthority);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
