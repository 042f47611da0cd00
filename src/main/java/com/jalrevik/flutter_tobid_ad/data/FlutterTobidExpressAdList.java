/*
 * Keeps one process-wide map from unit id to loaded express native ad data, so one part of the
 * plugin can store an ad and another can fetch or drop it later by the same id. getInstance
 * creates the holder on first use. Putting an id again replaces the earlier ad, and get returns
 * null for an unknown id.
 */
package com.jalrevik.flutter_tobid_ad.data;

import com.windmill.sdk.natives.WMNativeAdData;

import java.util.HashMap;
import java.util.Map;

public class FlutterTobidExpressAdList {
    public static FlutterTobidExpressAdList _instance;
    public final Map<String, WMNativeAdData> expressAdList = new HashMap<>();

    public static synchronized FlutterTobidExpressAdList getInstance() {
        if (_instance == null) {
            synchronized (FlutterTobidExpressAdList.class) {
                _instance = new FlutterTobidExpressAdList();
            }
        }
        return _instance;
    }

    public void put(String unitId, WMNativeAdData ad) {
        this.expressAdList.put(unitId, ad);
    }

    public WMNativeAdData get(String unitId) {
        // Because of the containsKey check, an absent key and a stored null both give null.
        if (this.expressAdList.containsKey(unitId)) {
            return this.expressAdList.get(unitId);
        }
        return null;
    }

    public void remove(String unitId) {
        this.expressAdList.remove(unitId);
    }
}
