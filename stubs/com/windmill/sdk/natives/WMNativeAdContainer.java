// Stand-in for ToBid / WindMill (com.windmill.sdk): the container that holds a native ad the app renders.
package com.windmill.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

public class WMNativeAdContainer extends FrameLayout {
    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
