// Stand-in for ToBid / WindMill (com.windmill.sdk): a native ads request; its options may give the ad width (ad_key_width, dp).
package com.windmill.sdk.natives;

import java.util.Map;

public class WMNativeAdRequest {
    final String placementId;
    final int count;
    final Map<String, Object> options;

    public WMNativeAdRequest(String placementId, String userId, int count, Map<String, Object> options) {
        this.placementId = placementId;
        this.count = count;
        this.options = options;
    }
}
