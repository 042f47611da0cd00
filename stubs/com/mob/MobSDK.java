// Stand-in for MobTech's MobSDK (com.mob): the shared context of the Mob SDKs (the running
// application); the user's answer to the privacy policy is taken and not kept.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MobSDK has no context", e);
        }
    }

    public static void submitPolicyGrantResult(boolean granted) {
    }
}
