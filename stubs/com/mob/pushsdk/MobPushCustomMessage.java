// Stand-in for MobPush (com.mob.pushsdk): a custom (pass-through) message.
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushCustomMessage {
    private final HashMap<String, String> extras;

    public MobPushCustomMessage(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public HashMap<String, String> getExtrasMap() {
        return extras;
    }
}
