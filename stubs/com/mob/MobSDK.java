// Stand-in for MobTech's MobSDK (com.mob): the shared context of the Mob SDKs (the running
// application) and the user's answer to the privacy policy.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static boolean policyGranted;

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MobSDK has no context", e);
        }
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
