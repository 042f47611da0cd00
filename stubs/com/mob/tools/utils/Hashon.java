// Stand-in for MobTech's tools (com.mob.tools.utils): JSON text to and from maps, through org.json.
// Text that is no JSON object gives an empty map.
package com.mob.tools.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hashon {
    public <T> HashMap<String, T> fromJson(String json) {
        try {
            return map(new JSONObject(json));
        } catch (JSONException e) {
            return new HashMap<>();
        }
    }

    public String fromHashMap(HashMap<String, Object> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> HashMap<String, T> map(JSONObject object) throws JSONException {
        HashMap<String, T> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, (T) value(object.get(key)));
        }
        return map;
    }

    private static Object value(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return map((JSONObject) value);
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(value(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
