/*
 * One cached push message: the event type code and the extras map, replayed to Dart unchanged as
 * the type and data of an event.
 */
package com.jalrevik.flutter_mob_push.data;

import java.util.HashMap;

public class FlutterMobPushCacheData {
    public int messageType;
    public HashMap<String, String> data;

    public FlutterMobPushCacheData(int messageType, HashMap<String, String> data) {
        this.messageType = messageType;
        this.data = data;
    }

    public int getMessageType() {
        return messageType;
    }

    public HashMap<String, String> getData() {
        return data;
    }
}
