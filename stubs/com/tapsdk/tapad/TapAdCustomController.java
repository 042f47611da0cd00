// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): what the app lets the SDK read.
package com.tapsdk.tapad;

public abstract class TapAdCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public TapAdLocation getTapAdLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean alist() {
        return true;
    }
}
