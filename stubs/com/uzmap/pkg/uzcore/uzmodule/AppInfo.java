// Stand-in for APICloud (com.uzmap.pkg): what the app is, as handed to application delegates.
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
    public final String appId;

    public AppInfo(String appId) {
        this.appId = appId;
    }
}
