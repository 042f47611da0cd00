/*
 * Keeps one process-wide map from app id to a mini-program instance handle, reached through the
 * synchronized getInstance. put replaces any handle already stored under the same id, and get
 * returns null for an unknown id.
 */
package com.jalrevik.flutter_uni_mp.event;

import io.dcloud.feature.sdk.Interface.IUniMP;

import java.util.HashMap;
import java.util.Map;

public class InstanceList {
    public static InstanceList _instance;

    public final Map<String, IUniMP> instanceList = new HashMap<>();

    public static synchronized InstanceList getInstance() {
        if (_instance == null) {
            synchronized (InstanceList.class) {
                _instance = new InstanceList();
            }
        }
        return _instance;
    }

    public void put(String appid, IUniMP uniMP) {
        instanceList.put(appid, uniMP);
    }

    public IUniMP get(String appid) {
        if (instanceList.containsKey(appid)) {
            return instanceList.get(appid);
        }
        return null;
    }

    /**
     * Returns the removed handle, or null if none was stored under that id.
     */
    public IUniMP remove(String appid) {
        return instanceList.remove(appid);
    }
}
