// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): the mediation's view of one loaded ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    private final MediationAdEcpmInfo showEcpm;
    private final boolean express;

    public MediationBaseManager(MediationAdEcpmInfo showEcpm, boolean express) {
        this.showEcpm = showEcpm;
        this.express = express;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    public boolean isExpress() {
        return express;
    }

    public boolean hasDislike() {
        return true;
    }
}
