/*
 * Builds a batch of EventRecord objects from one event's JSON content. The constructor fills the
 * inherited event fields and reads the type from ConfigCache. It then turns each string in a
 * nested item array into a record and finally strips that array from the JSON. Every record copies
 * the batch's event name, category, app id and creation time, so all records in one batch share a
 * timestamp.
 */
package com.xiaomi.onetrack.storage.record;

import android.text.TextUtils;

import com.xiaomi.onetrack.config.ConfigCache;
import com.xiaomi.onetrack.message.EventData;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mimo_1011.string.decode.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordBatch extends EventData {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Stays null when parsing fails or the item array is missing or empty, so callers of
     * getRecords() must handle null.
     */
    private List<EventRecord> records = null;

    public RecordBatch(String eventName, String category, String appId,
                       String content) {
        try {
            this.setEventName(eventName);
            this.setAppId(appId);
            this.setCategory(category);
            this.setCreateTime(System.currentTimeMillis());
            JSONObject contentJson = new JSONObject(content);
            JSONObject payload = contentJson.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            // The whole parsed object is kept as the payload. org.json returns the nested object
            // by reference, so removing the items from it below also removes them from the stored
            // payload.
            this.setPayload(contentJson);
            int type = ConfigCache.getInstance().getInt(eventName, appId, StringDecoder.decode(new byte[]{}, ""),
                    EventRecord.TYPE_NORMAL);
            setType(type);
            // Parsing has to come before the removal, or it would find no array.
            parseRecords(payload);
            removeItemsField(payload);
        } catch (Exception e) {
            // Invalid JSON or a missing nested object lands here; fields set before the failure
            // remain and records stays null.
            Logger.warn(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, "") + e.toString());
        }
    }

    private void removeItemsField(JSONObject content) {
        if (content == null) {
            return;
        }
        if (content.has(EventData.Keys.KEY_ITEMS)) {
            content.remove(EventData.Keys.KEY_ITEMS);
        }
    }

    public List<EventRecord> getRecords() {
        return this.records;
    }

    public void parseRecords(JSONObject content) {
        if (content == null) {
            return;
        }
        try {
            JSONArray items = content.optJSONArray(EventData.Keys.KEY_ITEMS);
            if (items == null || items.length() <= 0) {
                return;
            }
            List<EventRecord> records = new ArrayList<EventRecord>();
            for (int i = 0; i < items.length(); i++) {
                String item = items.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    // Items that pass this marker test get a random UUID appended after one of two
                    // suffixes, so two equal items yield distinct record names.
                    if (item.contains(StringDecoder.decode(new byte[]{}, "")) && !item.contains(StringDecoder.decode(new byte[]{}, ""))) {
                        if (item.contains(StringDecoder.decode(new byte[]{}, ""))) {
                            item = item + StringDecoder.decode(new byte[]{}, "")
                                    + UUID.randomUUID().toString();
                        } else {
                            item = item + StringDecoder.decode(new byte[]{}, "")
                                    + UUID.randomUUID().toString();
                        }
                    }
                    EventRecord record = new EventRecord();
                    // Fields are mapped across names: the event name goes into content, the
                    // category into tag and the app id into extra, with the item string itself as
                    // name.
                    record.setContent(this.getEventName());
                    record.setTag(this.getCategory());
                    record.setTimestamp(this.getCreateTime());
                    record.setExtra(this.getAppId());
                    record.setName(item);
                    records.add(record);
                }
            }
            this.records = records;
        } catch (Throwable e) {
            Logger.log(TAG, StringDecoder.decode(new byte[]{}, "") + e.getMessage());
        }
    }
}
