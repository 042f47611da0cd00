// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): the mediation side of every adapter. Each call… of an adapter is reported to it, as the
// mediation core hears it; whoever plays the core (a runner, a test) sets the listener.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import java.util.Arrays;

public abstract class MediationBridge {
    public interface Listener {
        void onReport(Object adapter, String call, Object... args);
    }

    public static volatile Listener listener;

    protected void report(String call, Object... args) {
        Listener current = listener;
        if (current != null) {
            current.onReport(this, call, Arrays.copyOf(args, args.length));
        }
    }
}
