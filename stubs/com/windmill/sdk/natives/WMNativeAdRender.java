// Stand-in for ToBid / WindMill (com.windmill.sdk): how the app renders a native ad: it makes the view, then fills it.
package com.windmill.sdk.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender<T> {
    View createView(Context context, int layoutType);

    void renderAdView(View view, T nativeAdData);
}
