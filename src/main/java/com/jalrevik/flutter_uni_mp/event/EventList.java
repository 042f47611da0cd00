/*
 * Keeps one process-wide map from event name to the mini-program JS callback bound to it. All
 * callers share that map through getInstance. Callbacks are stored with putEvent, looked up with
 * getEvent and taken out with removeEvent.
 */
package com.jalrevik.flutter_uni_mp.event;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.util.HashMap;
import java.util.Map;

public class EventList {
    public static EventList _instance;

    /**
     * Putting a name that is already present replaces its earlier callback.
     */
    public final Map<String, DCUniMPJSCallback> eventList = new HashMap<>();

    /**
     * Creates the shared object on the first call. The method is synchronized, so concurrent first
     * calls still get one object.
     */
    public static synchronized EventList getInstance() {
        if (_instance == null) {
            synchronized (EventList.class) {
                _instance = new EventList();
            }
        }
        return _instance;
    }

    /**
     * 在列表中加入一个新的事件
     *
     * @param event    事件名称
     * @param callback 回调对象
     */
    public void putEvent(String event, DCUniMPJSCallback callback) {
        eventList.put(event, callback);
    }

    /**
     * 根据事件名称获取事件绑定的回调对象
     *
     * @param event 事件名称
     * @return 回调对象
     */
    public DCUniMPJSCallback getEvent(String event) {
        // An unknown name gives null.
        if (eventList.containsKey(event)) {
            return eventList.get(event);
        }
        return null;
    }

    /**
     * 从事件列表中移除一个事件
     *
     * @param event 事件名称
     * @return 被移除的回调对象
     */
    public DCUniMPJSCallback removeEvent(String event) {
        return eventList.remove(event);
    }
}
