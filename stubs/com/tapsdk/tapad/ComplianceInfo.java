// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): the app that a feed ad offers.
package com.tapsdk.tapad;

public class ComplianceInfo {
    private final String appName;

    public ComplianceInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return "1.0";
    }

    public String getDeveloperName() {
        return "developer of " + appName;
    }

    public String getPermissionUrl() {
        return "https://permissions.invalid/" + appName;
    }

    public String getFunctionDescUrl() {
        return "https://functions.invalid/" + appName;
    }
}
