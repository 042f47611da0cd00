/*
 * Connects one rewarded-video placement from this SDK to the WindMill reward adapter. loadAd
 * creates an SAAllianceAd for the activity and requests the "placementId" from serverMap. Its load
 * listener stores the loaded ad and routes show, close, click, reward, completion and error events
 * to the adapter's callbacks. It then reports bidding price and load success. showAd,
 * notifyBiddingResult and destroyAd all use the objects saved by loadAd, so they must come after
 * it.
 */
package com.jalrevik.flutter_tobid_ad.adn.gameley;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.reward.SARewardVideoAd;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.alliance.ssp.ad.bean.RewardInfo;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAd extends WMCustomRewardAdapter {
    /**
     * Holds this, assigned in loadAd, so the nested listeners can call the adapter's callbacks.
     */
    private RewardVideoAd instance;
    /**
     * Set only once a non-null ad arrives and cleared by destroyAd; isReady reads it.
     */
    private SARewardVideoAd mSaRewardVideoAd;
    /**
     * Recreated on every loadAd; showAd and notifyBiddingResult act on it.
     */
    private SAAllianceAd saAllianceAd;

    @Override
    public void loadAd(Activity activity, Map<String, Object> map, Map<String, Object> serverMap) {
        instance = this;
        String placementId = (String) serverMap.get("placementId");
        SAAllianceAdParams saAllianceAdParams = new SAAllianceAdParams();
        saAllianceAdParams.setPosId(placementId);
        saAllianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        saAllianceAd.loadSARewardAd(saAllianceAdParams, new SARewardVideoAdLoadListener() {
            @Override
            public void onRewardVideoAdLoad(SARewardVideoAd saRewardVideoAd) {
                // The SDK can hand back null here, and that is reported as a load failure with
                // code 0.
                if (saRewardVideoAd == null) {
                    instance.callLoadFail(new WMAdapterError(0, "未知错误"));
                    return;
                }

                mSaRewardVideoAd = saRewardVideoAd;

                saRewardVideoAd.setRewardVideoAdInteractionListener(new SARewardVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        instance.callVideoAdShow();
                    }

                    @Override
                    public void onAdClose() {
                        instance.callVideoAdClosed();
                    }

                    @Override
                    public void onAdClick() {
                        instance.callVideoAdClick();
                    }

                    @Override
                    public void onRewardVerify(@Nullable RewardInfo rewardInfo) {
                        // The reward is true only when a RewardInfo is supplied and its isValid()
                        // returns true; a null info counts as no reward.
                        instance.callVideoAdReward(rewardInfo != null && rewardInfo.isValid());
                    }

                    @Override
                    public void onVideoComplete() {
                        instance.callVideoAdPlayComplete();
                    }

                    @Override
                    public void onVideoError() {
                        // This SDK event carries no code or message, so a fixed code 0 is
                        // reported.
                        instance.callVideoAdPlayError(new WMAdapterError(0, "未知错误"));
                    }
                });
                // A bidding type of 1 adds the SDK's eCPM string as the bid price, sent before
                // load success.
                if (getBiddingType() == 1) {
                    String ecpm = saRewardVideoAd.getECPM();
                    instance.callLoadBiddingSuccess(new BidPrice(ecpm));
                }
                instance.callLoadSuccess();
            }

            @Override
            public void onResourceLoad() {

            }

            @Override
            public void onError(int code, String msg) {
                // Load errors pass on the SDK's own code and message.
                instance.callLoadFail(new WMAdapterError(code, msg));
            }
        });
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        // Shows through the SDK object created in loadAd, not through mSaRewardVideoAd.
        saAllianceAd.showRewardAd(activity);
    }

    @Override
    public boolean isReady() {
        return mSaRewardVideoAd != null;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> map) {
        // Forwards only whether this adapter won the bid.
        saAllianceAd.reportBiddingSucceed(isWin);
    }

    @Override
    public void destroyAd() {
        // Nothing happens unless an ad was loaded; afterwards isReady is false.
        if (mSaRewardVideoAd != null) {
            mSaRewardVideoAd.destroy();
            mSaRewardVideoAd = null;
            saAllianceAd = null;
        }
    }
}
