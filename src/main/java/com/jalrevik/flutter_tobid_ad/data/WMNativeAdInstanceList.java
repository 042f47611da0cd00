/*
 * Shared registry from unit id to WMNativeAd that lets separate calls reach the same loaded native
 * ad. getInstance builds the single holder on first call and returns it afterwards. put overwrites
 * any ad already under that id, remove drops it, and get answers null for unknown ids.
 */
package com.jalrevik.flutter_tobid_ad.data;

import com.windmill.sdk.natives.WMNativeAd;

import java.util.HashMap;
import java.util.Map;

public class WMNativeAdInstanceList {
    public static WMNativeAdInstanceList _instance;
    public final Map<String, WMNativeAd> nativeAdList = new HashMap<>();

    public static synchronized WMNativeAdInstanceList getInstance() {
        if (_instance == null) {
            synchronized (WMNativeAdInstanceList.class) {
                _instance = new WMNativeAdInstanceList();
            }
        }
        return _instance;
    }

    public void put(String unitId, WMNativeAd ad) {
        this.nativeAdList.put(unitId, ad);
    }

    public WMNativeAd get(String unitId) {
        // An id mapped to null and an unknown id return the same null.
        if (this.nativeAdList.containsKey(unitId)) {
            return this.nativeAdList.get(unitId);
        }
        return null;
    }

    public void remove(String unitId) {
        this.nativeAdList.remove(unitId);
    }
}
