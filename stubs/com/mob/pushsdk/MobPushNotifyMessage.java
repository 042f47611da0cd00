// Stand-in for MobPush (com.mob.pushsdk): a notification message.
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushNotifyMessage {
    private final HashMap<String, String> extras;

    public MobPushNotifyMessage(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public HashMap<String, String> getExtrasMap() {
        return extras;
    }
}
