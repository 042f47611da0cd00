// Stand-in for ToBid / WindMill (com.windmill.sdk): loads native ads for a placement; the ads of the last load are its list.
package com.windmill.sdk.natives;

import android.app.Activity;

import com.windmill.sdk.WMAds;
import com.windmill.sdk.WindMillError;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {
    private final Activity activity;
    private final WMNativeAdRequest request;
    private final List<WMNativeAdData> ads = new ArrayList<>();

    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    public WMNativeAd(Activity activity, WMNativeAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void loadAd(final NativeAdLoadListener listener) {
        final String id = request.placementId;
        WMAds.main.post(() -> {
            if (WMAds.noAd(id)) {
                listener.onError(WMAds.noAdError(id), id);
                return;
            }
            ads.clear();
            Object width = request.options == null ? null : request.options.get("ad_key_width");
            for (int i = 0; i < request.count; i++) {
                ads.add(new WMNativeAdData(activity, id, i, width instanceof Integer ? (Integer) width : 0));
            }
            listener.onFeedAdLoad(id);
        });
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return ads;
    }
}
