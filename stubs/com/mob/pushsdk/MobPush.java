// Stand-in for MobPush (com.mob.pushsdk): the registration id, made from the device and the app,
// and the messages that the push service delivers (deliver), handed to every registered receiver.
package com.mob.pushsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.mob.MobSDK;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MobPush {
    private static final List<MobPushReceiver> receivers = new ArrayList<>();

    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        receivers.remove(receiver);
    }

    public static void startNotificationMonitor() {
    }

    public static void getRegistrationId(final MobPushCallback<String> callback) {
        Context context = MobSDK.getContext();
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName();
        final String regId = UUID.nameUUIDFromBytes(("mobpush" + device).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(regId));
    }

    /** A message from the push service: "custom", "notify" (received) or "opened" (tapped). */
    public static void deliver(String kind, HashMap<String, String> extras) {
        Context context = MobSDK.getContext();
        for (MobPushReceiver receiver : new ArrayList<>(receivers)) {
            if ("custom".equals(kind)) {
                receiver.onCustomMessageReceive(context, new MobPushCustomMessage(extras));
            } else if ("notify".equals(kind)) {
                receiver.onNotifyMessageReceive(context, new MobPushNotifyMessage(extras));
            } else if ("opened".equals(kind)) {
                receiver.onNotifyMessageOpenedReceive(context, new MobPushNotifyMessage(extras));
            }
        }
    }
}
