// Stand-in for ToBid / WindMill's custom-adapter side (com.windmill.sdk.custom): what every ad adapter has.
package com.windmill.sdk.custom;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

public abstract class WMCustomAdAdapter extends WMCustomBridge {
    public abstract boolean isReady();

    public abstract void notifyBiddingResult(boolean isWin, String price, Map<String, Object> extra);

    public abstract void destroyAd();

    public final void callLoadSuccess() {
        report("callLoadSuccess");
    }

    public final void callLoadFail(WMAdapterError error) {
        report("callLoadFail", error);
    }

    public final void callLoadBiddingSuccess(BidPrice price) {
        report("callLoadBiddingSuccess", price);
    }
}
