/*
 * Wraps an IInterface binder, a JsonInfo record and an enabled flag so they can travel in a
 * Parcel. writeToParcel writes an int type, then the info as JSON text, then the strong binder,
 * then the flag as 1 or 0. CREATOR hands reading over to ParcelableBinderFactory.fromParcel, and
 * the Parcel constructor reads a string, a binder and an int in that order. defaultType,
 * parseBinder and isPositive are overridable hooks. Here parseBinder yields null, so a subclass
 * has to turn the IBinder into its typed interface.
 */
package com.miui.zeus.mimo.sdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ParcelableBinder<T extends IInterface> implements Parcelable {
    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final Parcelable.Creator<ParcelableBinder> CREATOR = new Parcelable.Creator<ParcelableBinder>() {

        @Override // android.os.Parcelable.Creator
        public ParcelableBinder createFromParcel(Parcel parcel) {
            return ParcelableBinderFactory.fromParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ParcelableBinder[] newArray(int size) {
            return new ParcelableBinder[size];
        }
    };
    public T binder;
    public boolean enabled;
    public JsonInfo info;
    /**
     * Written first by writeToParcel; its value comes from the overridable defaultType hook.
     */
    public int type = defaultType();

    public ParcelableBinder(Parcel parcel) {
        // A null parcel leaves info and binder null and enabled false.
        if (parcel != null) {
            this.type = defaultType();
            this.info = parseInfo(parcel.readString());
            // parseBinder receives the raw IBinder; with the base hook the binder field ends up
            // null.
            this.binder = parseBinder(parcel.readStrongBinder());
            this.enabled = isPositive(parcel.readInt());
        }
    }

    public ParcelableBinder(JsonInfo jsonInfo, T binder, boolean enabled) {
        this.info = jsonInfo;
        this.binder = binder;
        this.enabled = enabled;
    }

    public JsonInfo getInfo() {
        return this.info;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public T getBinder() {
        return this.binder;
    }

    public int defaultType() {
        return 0;
    }

    public T parseBinder(IBinder iBinder) {
        return null;
    }

    /**
     * Any positive int counts as enabled, and zero or a negative value as disabled, which matches
     * the 1 or 0 that boolToInt writes.
     */
    public boolean isPositive(int value) {
        return value > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int boolToInt(boolean value) {
        return !value ? 0 : 1;
    }

    /**
     * Any exception from parsing is logged and becomes null. fromJson also returns null on a
     * JSONException, so callers must handle a null info.
     */
    public final JsonInfo parseInfo(String json) {
        try {
            return JsonInfo.fromJson(json);
        } catch (Exception e) {
            Log.e(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        JsonInfo jsonInfo = this.info;
        // A null info is written as an empty string. new JSONObject("") throws, so on reading it
        // parses back to null.
        parcel.writeString(jsonInfo == null ? "" : jsonInfo.toJson());
        // A null binder is written as a null binder.
        parcel.writeStrongInterface(this.binder);
        parcel.writeInt(boolToInt(this.enabled));
    }

    /**
     * A flat JSON record of eight strings, each stored under its own constant key.
     */
    public static class JsonInfo {
        private static final String KEY_NAME = mimo_1011.s.s.s.d(new byte[]{}, "");
        private static final String KEY_VALUE = mimo_1011.s.s.s.d(new byte[]{}, "");
        private static final String KEY_LABEL = mimo_1011.s.s.s.d(new byte[]{}, "");
        private static final String KEY_SOURCE = mimo_1011.s.s.s.d(new byte[]{}, "");
        private static final String KEY_EXTRA = mimo_1011.s.s.s.d(new byte[]{}, "");
        private static final String KEY_TARGET = mimo_1011.s.s.s.d(new byte[]{}, "");
        private static final String KEY_DETAIL = mimo_1011.s.s.s.d(new byte[]{}, "");
        private static final String KEY_NOTE = mimo_1011.s.s.s.d(new byte[]{}, "");
        private String detail;
        private String extra;
        private String label;
        private String name;
        private String note;
        private String source;
        private String target;
        private String value;

        public JsonInfo(String name, String value, String label, String source, String target, String extra, String detail, String note) {
            this.name = name;
            this.value = value;
            this.label = label;
            this.source = source;
            this.target = target;
            this.extra = extra;
            this.detail = detail;
            this.note = note;
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }

        public String getLabel() {
            return this.label;
        }

        public String getExtra() {
            return this.extra;
        }

        public String getSource() {
            return this.source;
        }

        public String getTarget() {
            return this.target;
        }

        public String getDetail() {
            return this.detail;
        }

        public String getNote() {
            return this.note;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key. A null field is therefore left
                // out of the JSON, and after fromJson it comes back as an empty string.
                jsonObject.put(KEY_NAME, this.name);
                jsonObject.put(KEY_VALUE, this.value);
                jsonObject.put(KEY_LABEL, this.label);
                jsonObject.put(KEY_SOURCE, this.source);
                jsonObject.put(KEY_TARGET, this.target);
                jsonObject.put(KEY_EXTRA, this.extra);
                jsonObject.put(KEY_DETAIL, this.detail);
                jsonObject.put(KEY_NOTE, this.note);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        public static JsonInfo fromJson(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns an empty string for any missing key, so none of the eight
                // fields is null after parsing.
                return new JsonInfo(jsonObject.optString(KEY_NAME), jsonObject.optString(KEY_VALUE), jsonObject.optString(KEY_LABEL), jsonObject.optString(KEY_SOURCE), jsonObject.optString(KEY_TARGET), jsonObject.optString(KEY_EXTRA), jsonObject.optString(KEY_DETAIL), jsonObject.optString(KEY_NOTE));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
