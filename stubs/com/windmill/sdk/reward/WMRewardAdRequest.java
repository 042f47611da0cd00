// Stand-in for ToBid / WindMill (com.windmill.sdk): a rewarded video request.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {
    final String placementId;
    final String userId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, String> options) {
        this.placementId = placementId;
        this.userId = userId;
    }
}
