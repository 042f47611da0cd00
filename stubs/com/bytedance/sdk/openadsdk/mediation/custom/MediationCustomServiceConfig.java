// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): a network's ad slot as configured on the mediation platform: its id, how it bids (1 for
// client bidding), the server's bid answer, the adapter's own JSON.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String slotId;
    private final int biddingType;
    private final String adm;
    private final String customAdapterJson;

    public MediationCustomServiceConfig(String slotId, int biddingType, String adm, String customAdapterJson) {
        this.slotId = slotId;
        this.biddingType = biddingType;
        this.adm = adm;
        this.customAdapterJson = customAdapterJson;
    }

    public String getADNNetworkSlotId() {
        return slotId;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public String getAdm() {
        return adm;
    }

    public String getCustomAdapterJson() {
        return customAdapterJson;
    }
}
