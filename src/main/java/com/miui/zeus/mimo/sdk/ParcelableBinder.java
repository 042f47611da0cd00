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
        public ParcelableBinder[] newArray(int i) {
            return new ParcelableBinder[i];
        }
    };
    public T binder;
    public boolean enabled;
    public JsonInfo info;
    public int type = defaultType();

    public ParcelableBinder(Parcel parcel) {
        if (parcel != null) {
            this.type = defaultType();
            this.info = parseInfo(parcel.readString());
            this.binder = parseBinder(parcel.readStrongBinder());
            this.enabled = isPositive(parcel.readInt());
        }
    }

    public ParcelableBinder(JsonInfo jsonInfo, T t, boolean z) {
        this.info = jsonInfo;
        this.binder = t;
        this.enabled = z;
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

    public boolean isPositive(int i) {
        return i > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int boolToInt(boolean z) {
        return !z ? 0 : 1;
    }

    public final JsonInfo parseInfo(String str) {
        try {
            return JsonInfo.fromJson(str);
        } catch (Exception e) {
            Log.e(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.type);
        JsonInfo jsonInfo = this.info;
        parcel.writeString(jsonInfo == null ? "" : jsonInfo.toJson());
        parcel.writeStrongInterface(this.binder);
        parcel.writeInt(boolToInt(this.enabled));
    }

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

        public JsonInfo(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
            this.name = str;
            this.value = str2;
            this.label = str3;
            this.source = str4;
            this.target = str5;
            this.extra = str6;
            this.detail = str7;
            this.note = str8;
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
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put(KEY_NAME, this.name);
                jSONObject.put(KEY_VALUE, this.value);
                jSONObject.put(KEY_LABEL, this.label);
                jSONObject.put(KEY_SOURCE, this.source);
                jSONObject.put(KEY_TARGET, this.target);
                jSONObject.put(KEY_EXTRA, this.extra);
                jSONObject.put(KEY_DETAIL, this.detail);
                jSONObject.put(KEY_NOTE, this.note);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jSONObject.toString();
        }

        public static JsonInfo fromJson(String str) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                return new JsonInfo(jSONObject.optString(KEY_NAME), jSONObject.optString(KEY_VALUE), jSONObject.optString(KEY_LABEL), jSONObject.optString(KEY_SOURCE), jSONObject.optString(KEY_TARGET), jSONObject.optString(KEY_EXTRA), jSONObject.optString(KEY_DETAIL), jSONObject.optString(KEY_NOTE));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
