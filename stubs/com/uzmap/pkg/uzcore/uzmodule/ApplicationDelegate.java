// Stand-in for APICloud (com.uzmap.pkg): a module's hook into the app's start.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

public abstract class ApplicationDelegate {
    public abstract void onApplicationCreate(Context context, AppInfo appInfo);
}
