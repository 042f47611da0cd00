/*
 * Process-wide singleton list of push messages that arrived while no Dart listener was attached;
 * FlutterMobPushPlugin appends to it, and addListener replays and then clears it.
 */
package com.jalrevik.flutter_mob_push.data;

import java.util.ArrayList;
import java.util.List;

public class FlutterMobPushCache {
    public static FlutterMobPushCache _instance;
    public List<FlutterMobPushCacheData> cacheList = new ArrayList<>();

    public synchronized static FlutterMobPushCache getInstance() {
        if (_instance == null) {
            synchronized (FlutterMobPushCache.class) {
                _instance = new FlutterMobPushCache();
            }
        }
        return _instance;
    }
}
