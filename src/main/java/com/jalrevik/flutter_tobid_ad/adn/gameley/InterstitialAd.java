/*
 * Connects one interstitial placement from this SDK to the WindMill interstitial adapter. loadAd
 * creates an SAAllianceAd for the activity and requests the "placementId" from serverMap. Its load
 * listener stores the returned ad and routes the ad's show, click, dismiss, error and skip events
 * to the adapter's video callbacks. It then reports the load result. showAd, notifyBiddingResult
 * and destroyAd work on the objects that loadAd saved, so loadAd must run first.
 */
package com.jalrevik.flutter_tobid_ad.adn.gameley;

import android.app.Activity;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAd;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAd extends WMCustomInterstitialAdapter {
    /**
     * Set to this in loadAd so the anonymous listeners can reach the adapter's callbacks.
     */
    private InterstitialAd instance;
    /**
     * A new one is created on each loadAd call; showing and bidding reports go through this
     * object, not through the loaded ad.
     */
    private SAAllianceAd saAllianceAd;
    /**
     * Non-null only between a successful load and destroyAd, and isReady depends on it.
     */
    private SAInterstitialAd mSaInterstitialAd;

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> serverMap) {
        instance = this;
        String placementId = (String) serverMap.get("placementId");
        SAAllianceAdParams saAllianceAdParams = new SAAllianceAdParams();
        saAllianceAdParams.setPosId(placementId);
        saAllianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        saAllianceAd.loadSAInterstitialAd(saAllianceAdParams, new SAInterstitialAdLoadListener() {
            @Override
            public void onInterstitialAdLoad(SAInterstitialAd saInterstitialAd) {
                // A null ad counts as a load failure with code 0.
                if (saInterstitialAd == null) {
                    instance.callLoadFail(new WMAdapterError(0, "未知错误"));
                    return;
                }

                mSaInterstitialAd = saInterstitialAd;

                saInterstitialAd.setInterstitialAdInteractionListener(new SAInterstitialAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        instance.callVideoAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        instance.callVideoAdClick();
                    }

                    @Override
                    public void onAdDismiss() {
                        instance.callVideoAdClosed();
                    }

                    // Errors raised after loading are play errors, with the SDK's code and
                    // message.
                    @Override
                    public void onAdError(int code, String msg) {
                        instance.callVideoAdPlayError(new WMAdapterError(code, msg));
                    }

                    @Override
                    public void onSkippedVideo() {
                        instance.callVideoAdSkipped();
                    }
                });

                // When getBiddingType() returns 1, the SDK's eCPM string is passed on as the bid
                // price before callLoadSuccess is called.
                if (getBiddingType() == 1) {
                    String ecpm = saInterstitialAd.getECPM();
                    instance.callLoadBiddingSuccess(new BidPrice(ecpm));
                }
                instance.callLoadSuccess();
            }

            @Override
            public void onResourceLoad() {

            }

            @Override
            public void onError(int code, String msg) {
                // Errors raised while loading keep the SDK's code and message.
                instance.callLoadFail(new WMAdapterError(code, msg));
            }
        });
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        // Depends on saAllianceAd from loadAd, because the SDK object shows the ad it loaded
        // itself.
        saAllianceAd.showInterstitial(activity);
    }

    @Override
    public boolean isReady() {
        return mSaInterstitialAd != null;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> map) {
        // Only the win flag reaches the SDK; the price and the map are not passed on.
        saAllianceAd.reportBiddingSucceed(isWin);
    }

    @Override
    public void destroyAd() {
        // The check means a repeat call, or a call before any ad has loaded, does nothing; after a
        // call, isReady returns false.
        if (mSaInterstitialAd != null) {
            mSaInterstitialAd.destroy();
            mSaInterstitialAd = null;
            saAllianceAd = null;
        }
    }
}
