// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): an ad request.
package com.alliance.ssp.ad.api;

public class SAAllianceAdParams {
    String posId;

    public void setPosId(String posId) {
        this.posId = posId;
    }
}
