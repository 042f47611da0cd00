// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): the SDK's ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new AdNative(context);
    }
}
