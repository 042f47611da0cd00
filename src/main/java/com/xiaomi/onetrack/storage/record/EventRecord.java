/*
 * Holds one stored event as plain fields with getters and setters, and isValid() decides whether a
 * record carries enough data to keep.
 */
package com.xiaomi.onetrack.storage.record;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import mimo_1011.string.decode.StringDecoder;

public class EventRecord {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Allowed type values; an unset type field is 0, the same as TYPE_NORMAL.
     */
    public static final int TYPE_FAST = 1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SLOW = 2;
    /**
     * content, extra and tag start empty while name starts null, so a new record fails isValid()
     * until name, content and extra are all set.
     */
    private String content = "";
    private int flags = 0;
    private String extra = "";
    private String name;
    private String tag = "";
    private long timestamp;
    private int type;

    public String getTag() {
        return this.tag;
    }

    public int getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getContent() {
        return this.content;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getFlags() {
        return this.flags;
    }

    /**
     * A record is valid only when name, content and extra are each non-null and non-empty; tag,
     * type, flags and timestamp are not checked. Example: a record whose content is set to an
     * empty string returns false.
     */
    public boolean isValid() {
        try {
            if (TextUtils.isEmpty(this.name) || TextUtils.isEmpty(this.content) || TextUtils.isEmpty(this.extra)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.log(TAG, StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            return false;
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
