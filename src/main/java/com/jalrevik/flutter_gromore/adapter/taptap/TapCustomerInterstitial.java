/*
 * Loads and shows interstitial ads from the Tap ad SDK for the mediation SDK. load turns the
 * mediation slot id into an integer space id and requests an ad. On success it attaches a listener
 * that forwards shows, closes and render errors, stores the ad, and reports success, with a bid
 * price when client bidding is on. showAd later displays the stored ad.
 */
package com.jalrevik.flutter_gromore.adapter.taptap;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapInterstitialAd;

import java.util.Map;

/**
 * TapTap的插屏广告加载类
 */
public class TapCustomerInterstitial extends MediationCustomInterstitialLoader {

    /**
     * Null until a load succeeds; each successful load replaces it.
     */
    private TapInterstitialAd mInterstitialAd;

    @Override
    public void showAd(Activity activity) {
        // Calling show before any load has succeeded does nothing.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        }
    }

    /**
     * TapTap插屏广告加载实现回调
     */
    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        // The slot id string must parse as an int; for example, "1001" becomes space id 1001.
        AdRequest adRequest = new AdRequest.Builder().withSpaceId(Integer.valueOf(serviceConfig.getADNNetworkSlotId())).build();
        TapAdNative adNative = TapAdManager.get().createAdNative(context);
        adNative.loadInterstitialAd(adRequest, new TapAdNative.InterstitialAdListener() {
            @Override
            public void onError(int code, String message) {
                //加载失败
                callLoadFail(code, message);
            }

            @Override
            public void onInterstitialAdLoad(TapInterstitialAd tapInterstitialAd) {
                //加载成功
                tapInterstitialAd.setInteractionListener(new TapInterstitialAd.InterstitialAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        //展示
                        callInterstitialShow();
                    }

                    @Override
                    public void onAdValidShow() {
                        //有效曝光
                    }

                    @Override
                    public void onAdClose() {
                        //关闭广告
                        callInterstitialClosed();
                    }

                    // A render error that happens after the load was reported is still passed on
                    // as a load failure with code 0.
                    @Override
                    public void onAdError() {
                        //渲染失败回调
                        callLoadFail(0, "render fail");
                    }
                });
                // The ad is stored before success is reported, so showAd can use it as soon as the
                // mediation SDK sees the success.
                mInterstitialAd = tapInterstitialAd;

                // 判断是否是客户端竞价
                if (isClientBidding()) {
                    Map<String, Object> extraInfo = tapInterstitialAd.getMediaExtraInfo();
                    // bid_price is parsed as a Float and then widened to double: "12.5" gives
                    // 12.5, a missing key gives 0, and "-3" is clamped to 0 on the next line.
                    double price = extraInfo.get("bid_price") != null ? Float.valueOf(extraInfo.get("bid_price").toString()) : 0;//获得出价金额
                    price = price < 0 ? 0 : price;
                    callLoadSuccess(price);
                } else {
                    callLoadSuccess();
                }
            }
        });
    }

    /**
     * 是否是客户端竞价
     */
    public boolean isClientBidding(){
        //为 1 标识客户端竞价
        return getBiddingType() ==1;
    }
}
