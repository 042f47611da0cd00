// Stand-in for ToBid / WindMill (com.windmill.sdk): a rewarded video. Played, it reports its start, a click, its end, the reward, then its close,
// as a viewer would.
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.WMAds;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

public class WMRewardAd {
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String id = request.placementId;
        WMAds.main.post(() -> {
            if (WMAds.noAd(id)) {
                listener.onVideoAdLoadError(WMAds.noAdError(id), id);
            } else {
                listener.onVideoAdLoadSuccess(id);
            }
        });
    }

    public void show(Activity activity, Map<String, String> options) {
        final String id = request.placementId;
        WMAds.main.post(() -> {
            if (WMAds.noShow(id)) {
                listener.onVideoAdPlayError(WMAds.noShowError(id), id);
                return;
            }
            AdInfo info = WMAds.info("Sigmob", id);
            listener.onVideoAdPlayStart(info);
            listener.onVideoAdClicked(info);
            listener.onVideoAdPlayEnd(info);
            // Always grants the reward in this stub, whereas the real SDK reports through
            // WMRewardInfo whether the viewer earned it, which can be false.
            listener.onVideoRewarded(info, new WMRewardInfo(true));
            listener.onVideoAdClosed(info);
        });
    }
}
