// Stand-in for ToBid / WindMill (com.windmill.sdk): an interstitial request.
package com.windmill.sdk.interstitial;

import java.util.Map;

public class WMInterstitialAdRequest {
    final String placementId;

    public WMInterstitialAdRequest(String placementId, String userId, Map<String, String> options) {
        this.placementId = placementId;
    }
}
