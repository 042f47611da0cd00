/*
 * Loads and shows splash ads from the Tap ad SDK for the mediation SDK. load remembers the context
 * and posts the request through ThreadUtils.runOnUIThreadByThreadPool. On success the ad gets an
 * interaction listener, is stored in mSplashAd, and success is reported, with a bid price under
 * client bidding. showAd posts through the same helper to put the ad's view in the given
 * container.
 */
package com.jalrevik.flutter_gromore.adapter.taptap;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.jalrevik.flutter_gromore.utils.ThreadUtils;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapSplashAd;

import java.util.Map;

public class TapCustomerSplash extends MediationCustomSplashLoader {

    /**
     * Kept from load for showAd, which casts it to Activity, so load must receive an Activity
     * context.
     */
    private Context mContext;
    /**
     * Null until a load succeeds; each successful load replaces it.
     */
    private TapSplashAd mSplashAd;


    /**
     * show Ad
     *
     * @param container 开屏广告容器，广告内容渲染在该容器中。
     */
    @Override
    public void showAd(ViewGroup container) {
        // 调用SDK的展示接口
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // Does nothing if no ad has loaded yet or the container is null.
                if (mSplashAd != null && container != null) {
                    // Clears the container first, so the splash view becomes its only child.
                    container.removeAllViews();
                    View view = mSplashAd.getSplashView((Activity) mContext);
                    container.addView(view);
                }
            }
        });
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        mContext = context;
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // The slot id string must parse as an int to become the space id; the TapAdNative
                // created here is not kept.
                TapAdManager.get().createAdNative(context).loadSplashAd(new AdRequest.Builder().withSpaceId(Integer.valueOf(serviceConfig.getADNNetworkSlotId())).build(), new TapAdNative.SplashAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        //加载失败
                        callLoadFail(code, message);
                    }

                    @Override
                    public void onSplashAdLoad(TapSplashAd tapSplashAd) {
                        //加载成功
                        tapSplashAd.setSplashInteractionListener(new TapSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdValidShow() {
                                //有效曝光时回调
                            }

                            @Override
                            public void onAdShow() {
                                //展示
                                callSplashAdShow();
                            }

                            @Override
                            public void onAdClick() {
                                //点击跳转
                                callSplashAdClicked();
                            }

                            // Skip and time-over both end in the same dismiss callback.
                            @Override
                            public void onAdSkip() {
                                //点击跳过
                                callSplashAdDismiss();
                            }

                            @Override
                            public void onAdTimeOver() {
                                //达到展示时间
                                callSplashAdDismiss();
                            }
                        });
                        // The ad is stored before success is reported, so showAd can use it right
                        // away.
                        mSplashAd = tapSplashAd;

                        // 判断是否是客户端竞价
                        if (isClientBidding()) {
                            Map<String, Object> extraInfo = tapSplashAd.getMediaExtraInfo();
                            // Example: bid_price "3.2" gives about 3.2 after the Float parse,
                            // while a missing or negative value gives 0.
                            double price = extraInfo.get("bid_price") != null ? Float.valueOf(extraInfo.get("bid_price").toString()) : 0;//获得出价金额
                            price = price < 0 ? 0 : price;
                            callLoadSuccess(price);
                        } else {
                            callLoadSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * 是否是客户端竞价
     */
    public boolean isClientBidding() {
        //为 1 标识客户端竞价
        return getBiddingType() == 1;
    }
}
