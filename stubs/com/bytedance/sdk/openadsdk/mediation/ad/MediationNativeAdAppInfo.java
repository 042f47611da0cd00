// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): the app that a native download ad offers.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationNativeAdAppInfo {
    public String appName;
    public String versionName;
    public String authorName;
    public String permissionsUrl;
    public String functionDescUrl;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setPermissionsUrl(String permissionsUrl) {
        this.permissionsUrl = permissionsUrl;
    }

    public void setFunctionDescUrl(String functionDescUrl) {
        this.functionDescUrl = functionDescUrl;
    }
}
