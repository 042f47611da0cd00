/*
 * Adapts the BeiZi native ad SDK to the mediation framework's custom native loader. load checks
 * the slot and the network slot id, reads optional timeout and templateType overrides from the
 * custom adapter JSON, then, in a Runnable handed to ThreadUtils, builds a BeiZi NativeAd. Its
 * listener wraps each loaded view in a BeiZiNativeAd and forwards show, click and close to it. The
 * NativeAd and the latest wrapper are kept in fields, so later loads, onResume and onDestroy act
 * on the same instance until onDestroy clears it.
 */
package com.jalrevik.flutter_gromore.adapter.beizi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.bytedance.pangle.wrapper.PluginActivityWrapper;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.jalrevik.flutter_gromore.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BeiZiCustomNativeLoader extends MediationCustomNativeLoader {

    /**
     * Wrapper from the most recent onAdLoaded; listener events go to it and are dropped while it
     * is null.
     */
    private BeiZiNativeAd mBeiZiNativeAd;
    /**
     * Created by the first load and reused by later loads until onDestroy sets it back to null.
     */
    private NativeAd mNativeAd;
    /**
     * Defaults passed to the NativeAd constructor; a non-zero value in the adapter JSON overrides
     * them, they are never reset, and so an override also holds for later loads of this loader.
     */
    private long timeout = 5000;
    private int templateType = 4;

    @Override
    public void load(final Context context, final AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        try {
            // Missing inputs fail at once with the custom codes below and start no ad request.
            if (adSlot == null || mediationCustomServiceConfig == null) {
                //此处使用自定义错误码，开发者可以根据需要自定义
                callLoadFail(1001, "adSlot or  mediationCustomServiceConfig param error");
                return;
            }

            final String spaceId = mediationCustomServiceConfig.getADNNetworkSlotId();
            if (TextUtils.isEmpty(spaceId)) {
                //此处使用自定义错误码，开发者可以根据需要自定义
                callLoadFail(1002, "spaceId is empty");
                return;
            }
            String data = mediationCustomServiceConfig.getCustomAdapterJson();
            if (!TextUtils.isEmpty(data)) {
                JSONObject extraData = new JSONObject(data);
                // A present but zero timeout or templateType keeps the current value; malformed
                // JSON or a non-numeric value throws and is reported as 1003 by the catch below.
                if (extraData.has("timeout") && 0 != extraData.getLong("timeout")) {
                    timeout = extraData.getLong("timeout");
                }
                if (extraData.has("templateType") && extraData.getInt("templateType") != 0) {
                    templateType = extraData.getInt("templateType");
                }
            }
            // Captured by the Runnable and the listener; used both as the BeiZi load size and as
            // the wrapper's render size.
            final float width = adSlot.getExpressViewAcceptedWidth();
            final float height = adSlot.getExpressViewAcceptedHeight();
            //加载创意广告
            ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Only the first load builds the NativeAd, so its listener, timeout and
                    // templateType, and the width and height captured in that listener, stay
                    // fixed; later loads only call loadAd with their own size.
                    if (mNativeAd == null) {
                        //先检查是否为插件模式,插件模式下的 context 是 PluginActivityWrapper
                        Context aContext = context instanceof PluginActivityWrapper ? ((PluginActivityWrapper) context).mOriginActivity : context;

                        mNativeAd = new NativeAd(aContext, spaceId, new NativeAdListener() {
                            @Override
                            public void onAdFailed(final int errorCode) {
                                // The BeiZi code doubles as the message, e.g. code 5 reports the
                                // message "5".
                                callLoadFail(errorCode, errorCode + "");
                            }


                            @Override
                            public void onAdLoaded(View adView) {
                                List<MediationCustomNativeAd> ads = new ArrayList<>();
                                // Each success replaces the previous wrapper and reports exactly
                                // one ad.
                                int beiZiEcpm = mNativeAd.getECPM();
                                mBeiZiNativeAd = new BeiZiNativeAd(adView, width, height);
                                if (isClientBidding()) { //bidding类型为C2S
                                    // In client bidding a negative eCPM is raised to 0 before it
                                    // becomes the bid price; otherwise no price is set.
                                    if (beiZiEcpm < 0) {
                                        beiZiEcpm = 0;
                                    }
                                    mBeiZiNativeAd.setBiddingPrice(beiZiEcpm);
                                }
                                ads.add(mBeiZiNativeAd);
                                callLoadSuccess(ads);
                            }

                            @Override
                            public void onAdShown() {
                                if (mBeiZiNativeAd != null) {
                                    mBeiZiNativeAd.callNativeAdShow();
                                }
                            }

                            @Override
                            public void onAdClosed(View adView) {
                                // Closing detaches the ad view from its parent through the
                                // wrapper; the no-argument onAdClosed below does nothing.
                                if (mBeiZiNativeAd != null) {
                                    mBeiZiNativeAd.callNativeAdClose();
                                }
                            }

                            @Override
                            public void onAdClosed() {

                            }

                            @Override
                            public void onAdClick() {
                                if (mBeiZiNativeAd != null) {
                                    mBeiZiNativeAd.callNativeAdClick();
                                }
                            }

                        }, timeout, templateType);
                    }
                    // Runs on every load, including when the NativeAd already existed.
                    mNativeAd.loadAd(width, height);
                }
            });
        } catch (Exception e) {
            // Catches failures raised in this method's own body, such as JSON parsing, and reports
            // them as code 1003 with the exception message.
            e.printStackTrace();
            callLoadFail(1003, "unknown error :" + e.getMessage());
        }
    }

    @Override
    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> adm) {
        super.receiveBidResult(win, winPrice, loseReason, adm);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first load creates a NativeAd this only calls the superclass.
        if (mNativeAd != null) {
            mNativeAd.resume();
        }
    }

    /**
     * Consulted in onAdLoaded to decide whether the eCPM is set as a bid price.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and clearing the field makes a later load build a fresh NativeAd with the
        // current timeout and templateType.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        mNativeAd = null;
    }
}
