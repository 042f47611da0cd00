// Stand-in for Xiaomi's MiMo ad SDK (com.miui.zeus.mimo.sdk); the MiMo files of the first commit in this package stay out of the build and are not these classes. What its ads share: the keys of a bid's result, the reasons of a loss, and the ads' price
// (made from the ad's position id, in fen) and bid result. A position id that is empty or begins with
// "error" has no ad; one that begins with "noshow" loads but fails to render.
package com.miui.zeus.mimo.sdk.base;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAd {
    public interface IBidding {
        String EXPECT_COST_PRICE = "expectCostPrice";
        String WIN_PRICE = "winPrice";
        String LOSS_REASON = "lossReason";
        String ADN_ID = "adnId";
    }

    public static final class LossReason {
        public static final int TYPE_LOWER_OTHER_BIDDER_PRICE = 2;

        private LossReason() {
        }
    }

    protected String upId;
    /** What the app last reported of a bid: "win" or "loss" with its values. */
    public static volatile String lastBidResult;

    protected static boolean noAd(String upId) {
        return upId == null || upId.isEmpty() || upId.startsWith("error");
    }

    protected static boolean noShow(String upId) {
        return upId.startsWith("noshow");
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        if (upId != null && !noAd(upId)) {
            extra.put("price", (long) (Math.abs(upId.hashCode()) % 9000 + 1000));
        }
        return extra;
    }

    public void win(Map<String, ?> extras) {
        lastBidResult = "win " + extras;
    }

    public void loss(Map<String, ?> extras) {
        lastBidResult = "loss " + extras;
    }

    public void destroy() {
        upId = null;
    }
}
