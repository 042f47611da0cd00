/*
 * Adapts a Mimo interstitial ad to the mediation interstitial-adapter contract. loadAd builds a
 * new InterstitialAd for the placementId in serverExtra. On load it marks the ad ready, reports a
 * bid price when bidding applies, and then reports load success. showAd forwards click,
 * completion, show, close and render-failure events through the stored adapter reference. showAd,
 * destroyAd and notifyBiddingResult all act on the ad object that loadAd created, so loadAd must
 * run first. Bid prices come from the ad's media extra info through getPrice.
 */
package com.jalrevik.flutter_tobid_ad.adn.mi;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.base.BaseAd;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏广告接口
 */
public class CustomInterstitialAd extends WMCustomInterstitialAdapter {
    /**
     * Set by a successful load and cleared by a failed load, by showAd and by destroyAd; isReady
     * reports it as is.
     */
    private boolean isReady = false;
    private InterstitialAd interstitialAd;
    /**
     * Set at the start of loadAd so the anonymous listeners reach this adapter's report methods.
     */
    private CustomInterstitialAd instance;

    @Override
    public void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        instance = this;
        // A missing placementId key yields null, which is handed to the SDK unchanged.
        String uuid = (String) serverExtra.get("placementId");
        // Each load replaces the previous ad object, so later show, bid and destroy calls target
        // the newest one.
        interstitialAd = new InterstitialAd();
        interstitialAd.loadAd(uuid, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                isReady = true;
                // The bid is sent only when getBiddingType() returns 1, and it goes before
                // callLoadSuccess; a media price of 350 becomes BidPrice("350").
                if (getBiddingType() == 1) {
                    long price = getPrice();
                    instance.callLoadBiddingSuccess(new BidPrice(String.valueOf(price)));
                }
                instance.callLoadSuccess();
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                isReady = false;
                instance.callLoadFail(new WMAdapterError(errCode, errMsg));
            }

            @Override
            public void onAdRequestSuccess() {
            }
        });
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> configExtra, Map<String, Object> localExtra) {
        interstitialAd.show(activity, new InterstitialAd.InterstitialAdInteractionListener() {

            @Override
            public void onAdClick() {
                instance.callVideoAdClick();
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoEnd() {
                instance.callVideoAdPlayComplete();
            }

            @Override
            public void onVideoResume() {
            }

            @Override
            public void onAdShow() {
                instance.callVideoAdShow();
            }

            @Override
            public void onAdClosed() {
                instance.callVideoAdClosed();
            }

            @Override
            public void onRenderFail(int code, String msg) {
                instance.callVideoAdPlayError(new WMAdapterError(code, msg));
            }

        });
        // Cleared as soon as show is requested, not on a callback, so the ad counts as used even
        // if rendering later fails.
        isReady = false;
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void destroyAd() {
        isReady = false;
        interstitialAd.destroy();
    }

    @Override
    public void notifyBiddingResult(boolean isBidWin, String highestLossPrice, Map<String, Object> callbackInfo) {
        // A win reports this ad's own price as the expected cost. A loss reports the winning
        // price, a fixed lower-bid reason and ADN id 1. highestLossPrice must be a decimal integer
        // string: "420" becomes 420L, and anything else makes Long.valueOf throw
        // NumberFormatException.
        if (isBidWin) {
            Map<String, Long> extras = new HashMap<>();
            extras.put(BaseAd.IBidding.EXPECT_COST_PRICE, getPrice());
            interstitialAd.win(extras);
        }
        else {
            Map<String, Object> extras = new HashMap<>();
            extras.put(BaseAd.IBidding.WIN_PRICE, Long.valueOf(highestLossPrice));
            extras.put(BaseAd.IBidding.LOSS_REASON, BaseAd.LossReason.TYPE_LOWER_OTHER_BIDDER_PRICE);
            extras.put(BaseAd.IBidding.ADN_ID, 1);
            interstitialAd.loss(extras);
        }
    }

    /**
     * Returns 0 when no ad exists yet or its extra info is null or empty. Otherwise the value
     * under price must be a Long for the cast and unboxing to succeed.
     */
    private long getPrice() {
        if (interstitialAd == null) {
            return 0L;
        }
        Map<String, Object> extra = interstitialAd.getMediaExtraInfo();
        if (extra == null || extra.isEmpty()) {
            return 0L;
        }
        return (long) extra.get("price");
    }
}
