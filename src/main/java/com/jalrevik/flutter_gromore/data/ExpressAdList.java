/*
 * Keeps one shared map from string keys to feed ads, reached through getInstance, where ads are
 * stored, looked up and removed by key.
 */
package com.jalrevik.flutter_gromore.data;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.HashMap;
import java.util.Map;

public class ExpressAdList {

    public static ExpressAdList _instance = null;

    public final Map<String, TTFeedAd> expressAdList;

    public ExpressAdList() {

        expressAdList = new HashMap<String, TTFeedAd>();

    }

    /**
     * The first call creates the shared instance and later calls return that same instance, so
     * every caller works on one map.
     */
    public synchronized static ExpressAdList getInstance() {

        if (_instance == null) {

            synchronized (ExpressAdList.class) {

                _instance = new ExpressAdList();

            }

        }

        return _instance;
    }

    public void putAd(String key, TTFeedAd ad){

        expressAdList.put(key, ad);

    }

    public TTFeedAd getAd(String key){

        // Returns null both for an unknown key and for a key that was stored with a null ad.
        if(expressAdList.containsKey(key)){

            return expressAdList.get(key);

        }

        return null;
    }

    public TTFeedAd removeAd(String key){

        return expressAdList.remove(key);

    }
}
