// Stand-in for Pangle's plugin mode (com.bytedance.pangle.wrapper): the context that an adapter gets
// when the SDK runs as a plugin, wrapping the app's activity.
package com.bytedance.pangle.wrapper;

import android.app.Activity;
import android.content.ContextWrapper;

public class PluginActivityWrapper extends ContextWrapper {
    public Activity mOriginActivity;

    public PluginActivityWrapper(Activity activity) {
        super(activity);
        mOriginActivity = activity;
    }
}
