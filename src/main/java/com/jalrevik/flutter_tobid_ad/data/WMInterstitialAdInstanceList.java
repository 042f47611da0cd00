/*
 * Holds a single shared map from unit id to WMInterstitialAd, so an ad created under one call can
 * be looked up, reused or removed under a later call with the same id. getInstance creates the
 * holder on first use. A repeated put overwrites the earlier ad, and get yields null for ids never
 * stored.
 */
package com.jalrevik.flutter_tobid_ad.data;

import com.windmill.sdk.interstitial.WMInterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class WMInterstitialAdInstanceList {
    public static WMInterstitialAdInstanceList _instance;
    public final Map<String, WMInterstitialAd> interstitialAd = new HashMap<>();

    public static synchronized WMInterstitialAdInstanceList getInstance() {
        if (_instance == null) {
            synchronized (WMInterstitialAdInstanceList.class) {
                _instance = new WMInterstitialAdInstanceList();
            }
        }
        return _instance;
    }

    public void put(String unitId, WMInterstitialAd ad) {
        this.interstitialAd.put(unitId, ad);
    }

    public WMInterstitialAd get(String unitId) {
        // Returns null for missing ids rather than throwing, so callers must check the result.
        if (this.interstitialAd.containsKey(unitId)) {
            return this.interstitialAd.get(unitId);
        }
        return null;
    }

    public void remove(String unitId) {
        this.interstitialAd.remove(unitId);
    }
}
