// Stand-in for ToBid / WindMill (com.windmill.sdk): which network and price served an ad.
package com.windmill.sdk.models;

public class AdInfo {
    private final String networkName;
    private final String eCPM;

    public AdInfo(String networkName, String eCPM) {
        this.networkName = networkName;
        this.eCPM = eCPM;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String geteCPM() {
        return eCPM;
    }
}
