/*
 * Builds an EventData for a custom event from a name, app id, category and JSON payload string,
 * and stamps createTime with the current clock; any exception is logged rather than thrown.
 */
package com.xiaomi.onetrack.event;

import com.xiaomi.onetrack.config.ConfigCache;
import com.xiaomi.onetrack.message.EventData;
import com.xiaomi.onetrack.util.Logger;

import mimo_1011.s.s.s;

import org.json.JSONObject;

public class CustomEvent extends EventData {
    private static final String TAG = s.d(new byte[]{}, "");

    public CustomEvent(String eventName, String appId, String category, String payload) {
        try {
            setEventName(eventName);
            setCategory(category);
            setAppId(appId);
            setCreateTime(System.currentTimeMillis());
            setPayload(new JSONObject(payload));
            // This runs after the payload is parsed, so a payload string that fails to parse skips
            // it and leaves type at 0 (TYPE_NORMAL). The value 1 is passed as the last argument of
            // the lookup.
            setType(ConfigCache.getInstance().getInt(eventName, category, s.d(new byte[]{}, ""), 1));
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(s.d(new byte[]{}, ""));
            sb.append(e.toString());
            String message = sb.toString();
            String tag = s.d(new byte[]{}, "");
            Logger.log(tag, message);
        }
    }
}
