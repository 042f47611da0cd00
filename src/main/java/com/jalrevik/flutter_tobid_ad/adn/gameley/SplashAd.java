/*
 * Connects one splash placement from this SDK to the WindMill splash adapter. loadAd remembers the
 * container view and asks the SDK to load the "placementId" ad into that container with a fixed
 * timeout. On load, it routes click, show, time-over and skip events to the splash callbacks,
 * stores the ad and reports bidding price and success. A timeout or an error becomes a load
 * failure. showAd later shows the ad in the container that loadAd saved, and destroyAd releases
 * the ad.
 */
package com.jalrevik.flutter_tobid_ad.adn.gameley;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.splash.SASplashAd;
import com.alliance.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

public class SplashAd extends WMCustomSplashAdapter {
    private SAAllianceAd saAllianceAd;
    private SASplashAd mSplashAd;
    /**
     * Saved in loadAd because the SDK object shows the splash in the view it loaded into.
     */
    private ViewGroup container;


    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> localMap, Map<String, Object> map) {
        // Kept so showAd can reuse the container given at load time.
        container = viewGroup;
        int width = getRealMetrics(activity).widthPixels;
        int height = getRealMetrics(activity).heightPixels;
        try {
            Object widthObject = localMap.get("ad_key_width");
            if (widthObject != null && (int) widthObject != 0) {
                width = Integer.parseInt(String.valueOf(widthObject));
            }
            Object heightObject = localMap.get("ad_key_height");
            if (heightObject != null && (int) heightObject != 0) {
                height = Integer.parseInt(String.valueOf(heightObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String placementId = (String) map.get("placementId");
        SAAllianceAdParams saAllianceAdParams = new SAAllianceAdParams();
        saAllianceAdParams.setPosId(placementId);
        // Timeout value handed straight to the SDK load call; the SDK reports it through
        // onTimeOut.
        int splashTimeOut = 3000;
        // Captured so the anonymous listeners can call this adapter's callbacks.
        SplashAd splashAd = this;
        saAllianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        // The container is passed at load time, and showSplash later renders into the same view.
        saAllianceAd.loadSASplashAd(saAllianceAdParams, viewGroup, splashTimeOut, new SASplashAdLoadListener() {
            @Override
            public void onSplashAdLoad(SASplashAd saSplashAd) {
                if (saSplashAd == null) {
                    return;
                }
                saSplashAd.setSplashAdInteractionListener(new SASplashAdInteractionListener() {
                    @Override
                    public void onAdClick() {
                        splashAd.callSplashAdClick();
                    }

                    @Override
                    public void onAdShow() {
                        splashAd.callSplashAdShow();
                    }

                    @Override
                    public void onAdTimeOver() {
                        // The end of the countdown is reported to the adapter as the splash
                        // closing.
                        splashAd.callSplashAdClosed();
                    }

                    @Override
                    public void onAdSkip() {
                        splashAd.callSplashAdSkipped();
                    }
                });

                // Stored only after the interaction listener is set; from here on isReady returns
                // true.
                mSplashAd = saSplashAd;

                // When getBiddingType() returns 1, the SDK's eCPM string is reported as the bid
                // price before load success.
                if (getBiddingType() == 1) {
                    String ecpm = saSplashAd.getECPM();
                    splashAd.callLoadBiddingSuccess(new BidPrice(ecpm));
                }
                splashAd.callLoadSuccess();
            }

            @Override
            public void onTimeOut() {
                // A load timeout is reported as a failure with code 0.
                splashAd.callLoadFail(new WMAdapterError(0, "加载超时"));
            }

            @Override
            public void onResourceLoad() {
            }

            @Override
            public void onError(int code, String msg) {
                // Other load errors carry the SDK's code and message.
                splashAd.callLoadFail(new WMAdapterError(code, msg));
            }
        });
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> map) {
        // Uses the container saved in loadAd; the viewGroup given here is not used.
        saAllianceAd.showSplash(container);
    }

    @Override
    public boolean isReady() {
        return mSplashAd != null;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> map) {
        // Only the win flag is forwarded to the SDK object from loadAd.
        saAllianceAd.reportBiddingSucceed(isWin);
    }

    @Override
    public void destroyAd() {
        // Runs only if an ad was loaded, and clears both references so isReady turns false.
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
            saAllianceAd = null;
        }
    }

    /**
     * Fills a DisplayMetrics with the display's real size from WindowManager.getRealMetrics, which
     * does not subtract system bars.
     */
    private DisplayMetrics getRealMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
