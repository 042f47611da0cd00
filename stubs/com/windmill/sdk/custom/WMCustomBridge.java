// Stand-in for ToBid / WindMill's custom-adapter side (com.windmill.sdk.custom): the ToBid side of every adapter. Each call… of an adapter is reported to it, as the ToBid
// core hears it; whoever plays the core (a runner, a test) sets the listener, and the bidding type
// of the next load.
package com.windmill.sdk.custom;

import java.util.Arrays;

public abstract class WMCustomBridge {
    public interface Listener {
        void onReport(Object adapter, String call, Object... args);
    }

    public static volatile Listener listener;
    private int biddingType;

    protected void report(String call, Object... args) {
        Listener current = listener;
        if (current != null) {
            current.onReport(this, call, Arrays.copyOf(args, args.length));
        }
    }

    public void setBiddingType(int type) {
        biddingType = type;
    }

    public int getBiddingType() {
        return biddingType;
    }
}
