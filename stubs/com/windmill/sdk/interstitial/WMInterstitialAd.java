// Stand-in for ToBid / WindMill (com.windmill.sdk): an interstitial. Played, it reports its start, a click, its end, then its close, as a viewer
// would.
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.WMAds;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMInterstitialAd {
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String id = request.placementId;
        WMAds.main.post(() -> {
            if (WMAds.noAd(id)) {
                listener.onInterstitialAdLoadError(WMAds.noAdError(id), id);
            } else {
                listener.onInterstitialAdLoadSuccess(id);
            }
        });
    }

    public void show(Activity activity, HashMap<String, String> options) {
        final String id = request.placementId;
        WMAds.main.post(() -> {
            if (WMAds.noShow(id)) {
                listener.onInterstitialAdPlayError(WMAds.noShowError(id), id);
                return;
            }
            // This stub reports start, click, end and close back to back, while the ToBid SDK
            // reports a click only when the user taps.
            AdInfo info = WMAds.info("Sigmob", id);
            listener.onInterstitialAdPlayStart(info);
            listener.onInterstitialAdClicked(info);
            listener.onInterstitialAdPlayEnd(info);
            listener.onInterstitialAdClosed(info);
        });
    }
}
