// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): its ad manager.
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdManager {
    private static final TapAdManager instance = new TapAdManager();

    public static TapAdManager get() {
        return instance;
    }

    public TapAdNative createAdNative(Context context) {
        return new TapAdNative(context);
    }
}
