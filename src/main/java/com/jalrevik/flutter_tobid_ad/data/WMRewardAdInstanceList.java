/*
 * Single shared store mapping a unit id to its WMRewardAd, so a rewarded ad created in one call
 * can be shown or released in a later call by id. getInstance makes the holder on first use.
 * Storing under an existing id replaces the old ad, and get returns null when nothing is stored.
 */
package com.jalrevik.flutter_tobid_ad.data;

import com.windmill.sdk.reward.WMRewardAd;

import java.util.HashMap;
import java.util.Map;

public class WMRewardAdInstanceList {
    public static WMRewardAdInstanceList _instance;
    public final Map<String, WMRewardAd> rewardAdList = new HashMap<>();

    public static synchronized WMRewardAdInstanceList getInstance() {
        if (_instance == null) {
            synchronized (WMRewardAdInstanceList.class) {
                _instance = new WMRewardAdInstanceList();
            }
        }
        return _instance;
    }

    public void put(String unitId, WMRewardAd ad) {
        this.rewardAdList.put(unitId, ad);
    }

    public WMRewardAd get(String unitId) {
        // Unknown ids give null, the same as an id stored with a null ad.
        if (this.rewardAdList.containsKey(unitId)) {
            return this.rewardAdList.get(unitId);
        }
        return null;
    }

    public void remove(String unitId) {
        this.rewardAdList.remove(unitId);
    }
}
