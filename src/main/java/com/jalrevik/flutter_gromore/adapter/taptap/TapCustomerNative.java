/*
 * Requests feed ads from the Tap ad SDK for the mediation SDK. load posts the request to the
 * thread pool and wraps each returned TapFeedAd in a TapCustomerNativeLoad, which carries that
 * ad's fields and bid price. It reports the whole list at once, and a null or empty list becomes a
 * load failure.
 */
package com.jalrevik.flutter_gromore.adapter.taptap;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.jalrevik.flutter_gromore.utils.ThreadUtils;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;

import java.util.ArrayList;
import java.util.List;

public class TapCustomerNative extends MediationCustomNativeLoader {

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        getAdm(); //服务端侧bidding时，返回的adm数据。
        getExtraDataNoParse();
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // One TapAdNative serves the whole request, so every wrapper from this load holds
                // the same instance, and each wrapper's onDestroy disposes it.
                TapAdNative tapAdNative = TapAdManager.get().createAdNative(context);
                // The mediation slot id must parse as an int to become the space id.
                AdRequest adRequest = new AdRequest.Builder().withSpaceId(Integer.valueOf(serviceConfig.getADNNetworkSlotId())).build();
                tapAdNative.loadFeedAd(adRequest, new TapAdNative.FeedAdListener() {//FeedAdListener 数据加载监听;
                    @Override
                    public void onFeedAdLoad(List<TapFeedAd> list) {
                        if(list != null && !list.isEmpty()){
                            List<MediationCustomNativeAd> results = new ArrayList<>();
                            for (TapFeedAd nativeAdData : list) {
                                TapCustomerNativeLoad nativeAd = new TapCustomerNativeLoad(context, tapAdNative, nativeAdData);
                                results.add(nativeAd);
                            }
                            //广告数据加载成功回调
                            callLoadSuccess(results);
                        }else {
                            // An empty answer is reported as failure code 9999 with a fixed
                            // message, not as a success with no ads.
                            callLoadFail(9999, "没有返回数据");
                        }
                    }
                    @Override
                    public void onError(int code, String message) {
                        //请求广告失败回调
                        callLoadFail(code, message);
                    }
                });
            }
        });
    }
}
