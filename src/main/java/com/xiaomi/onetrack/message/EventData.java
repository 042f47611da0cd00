/*
 * Models one analytics event and builds the JSON header of device, app and configuration fields
 * that goes with events. An event is filled either through its setters or through Builder, whose
 * build() copies the seven fields into a new instance, and isValid() checks it against its payload
 * and identity fields. Each static builder creates a fresh JSONObject per call. buildEventJson
 * delegates to buildEventJsonWithPluginId with an empty plugin id, while buildApiEventJson takes
 * the name, app id, timestamp, channel and extra ids from an EventRequest. In every builder,
 * isCached decides whether the identity block is written before the common fields.
 */
package com.xiaomi.onetrack.message;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.EventRequest;
import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.net.NetworkInfo2;
import com.xiaomi.onetrack.util.AppInfo2;
import com.xiaomi.onetrack.util.CommonUtil;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.EventFilter;
import com.xiaomi.onetrack.util.HashUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.StringUtil;
import com.xiaomi.onetrack.util.UserIdentity;
import com.xiaomi.onetrack.util.oaid.OaidProvider;

import mimo_1011.s.s.s;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setType accepts any int, so type holds whatever a caller or ConfigCache supplied, not
 * necessarily one of the three constants.
 */
public class EventData {
    /**
     * These are the levels stored in type; the default constructor leaves type at 0, which is
     * TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PRIORITY = 1;
    public static final int TYPE_REALTIME = 2;
    private static final String TAG = s.d(new byte[]{}, "");
    private String appId;
    private String category;
    /**
     * createTime and timestamp are independent: CustomEvent stamps createTime with the clock,
     * while timestamp is set only through setTimestamp or the Builder.
     */
    private long createTime;
    private String eventName;
    private JSONObject payload;
    private long timestamp;
    private int type;

    /**
     * These are the key names written by the build methods. The fields are static but not final,
     * so reassigning one changes the key used by every later build call.
     */
    public static class Keys {
        public static String KEY_APP_ID = s.d(new byte[]{}, "");
        public static String KEY_EVENT_TYPE = s.d(new byte[]{}, "");
        public static String KEY_CHANNEL = s.d(new byte[]{}, "");
        public static String KEY_INSTANCE_ID = s.d(new byte[]{}, "");
        public static String KEY_DEBUG = s.d(new byte[]{}, "");
        public static String KEY_DEVICE_ID_HASH = s.d(new byte[]{}, "");
        public static String KEY_DEVICE_INFO = s.d(new byte[]{}, "");
        public static String KEY_DEVICE_MODEL = s.d(new byte[]{}, "");
        public static String KEY_EVENT_NAME = s.d(new byte[]{}, "");
        public static String KEY_EXTRA_ID_1 = s.d(new byte[]{}, "");
        public static String KEY_EXTRA_ID_2 = s.d(new byte[]{}, "");
        public static String KEY_USER_ID = s.d(new byte[]{}, "");
        public static String KEY_EXTRA_HEADER = s.d(new byte[]{}, "");
        public static String KEY_MANUFACTURER = s.d(new byte[]{}, "");
        public static String KEY_IS_AD_EVENT = s.d(new byte[]{}, "");
        public static String KEY_IS_CACHED = s.d(new byte[]{}, "");
        public static String KEY_REQUEST_SOURCE = s.d(new byte[]{}, "");
        public static String KEY_PLATFORM = s.d(new byte[]{}, "");
        public static String KEY_BUILD_VERSION = s.d(new byte[]{}, "");
        public static String KEY_OS_VERSION = s.d(new byte[]{}, "");
        public static String KEY_ROM_VERSION = s.d(new byte[]{}, "");
        public static String KEY_MODE = s.d(new byte[]{}, "");
        public static String KEY_NETWORK_TYPE = s.d(new byte[]{}, "");
        public static String KEY_APP_VERSION = s.d(new byte[]{}, "");
        public static String KEY_OAID = s.d(new byte[]{}, "");
        public static String KEY_PACKAGE_NAME = s.d(new byte[]{}, "");
        public static String KEY_PLUGIN_ID = s.d(new byte[]{}, "");
        public static String KEY_PROCESS_INFO = s.d(new byte[]{}, "");
        public static String KEY_RECOMMEND_DEVICE_ID = s.d(new byte[]{}, "");
        public static String KEY_REGION = s.d(new byte[]{}, "");
        public static String KEY_SDK_VERSION = s.d(new byte[]{}, "");
        public static String KEY_SESSION_ID = s.d(new byte[]{}, "");
        public static String KEY_TIMESTAMP = s.d(new byte[]{}, "");
        public static String KEY_SDK_TYPE = s.d(new byte[]{}, "");
        public static String KEY_LOCALE = s.d(new byte[]{}, "");
    }

    /**
     * Each setter returns this so calls chain, and build() may be called repeatedly, each time
     * producing a new EventData from the current values. The payload JSONObject reference is
     * shared, not copied.
     */
    public static class Builder {
        private String appId;
        private String category;
        private long createTime;
        private String eventName;
        private JSONObject payload;
        private long timestamp;
        private int type;

        /**
         * These static readers are used by the private EventData constructor to copy the builder's
         * fields.
         */
        public static long readCreateTime(Builder builder) {
            return builder.createTime;
        }

        public static String readAppId(Builder builder) {
            return builder.appId;
        }

        public static String readEventName(Builder builder) {
            return builder.eventName;
        }

        public static long readTimestamp(Builder builder) {
            return builder.timestamp;
        }

        public static JSONObject readPayload(Builder builder) {
            return builder.payload;
        }

        public static String readCategory(Builder builder) {
            return builder.category;
        }

        public static int readType(Builder builder) {
            return builder.type;
        }

        public Builder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setPayload(JSONObject payload) {
            this.payload = payload;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public EventData build() {
            return new EventData(this);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getEventName() {
        return this.eventName;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getType() {
        return this.type;
    }

    public JSONObject getPayload() {
        return this.payload;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Leaves the strings and payload null and the numbers at 0; callers such as CustomEvent fill
     * the fields afterwards through the setters.
     */
    public EventData() {
    }

    /**
     * Copies all seven builder fields, so a later change to the builder does not affect this
     * instance, except through the shared payload object.
     */
    private EventData(Builder builder) {
        this.timestamp = Builder.readTimestamp(builder);
        this.eventName = Builder.readEventName(builder);
        this.appId = Builder.readAppId(builder);
        this.category = Builder.readCategory(builder);
        this.type = Builder.readType(builder);
        this.payload = Builder.readPayload(builder);
        this.createTime = Builder.readCreateTime(builder);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns true only when payload is non-null and contains both required keys, and eventName
     * and appId are non-empty; category, type and the times are not checked. Any exception raised
     * while checking is logged and the method returns false. For example, an event made with the
     * default constructor and given no payload returns false.
     */
    public boolean isValid() {
        try {
            if (this.payload != null && this.payload.has(s.d(new byte[]{}, "")) && this.payload.has(s.d(new byte[]{}, "")) && !TextUtils.isEmpty(this.eventName) && !TextUtils.isEmpty(this.appId)) {
                return true;
            }
        } catch (Exception e) {
            Logger.log(TAG, s.d(new byte[]{}, ""), e);
        }
        return false;
    }

    /**
     * Passes an empty plugin id, so putPluginId falls back to the plugin id in configuration.
     */
    public static JSONObject buildEventJson(String eventName, Configuration configuration, OneTrack.IEventHook eventHook, EventFilter eventFilter, boolean isCached, boolean isAdEvent) throws JSONException {
        return buildEventJsonWithPluginId(eventName, configuration, eventHook, "", eventFilter, isCached, isAdEvent);
    }

    /**
     * Writes the event name first, then the identity block unless isCached is set, then the fields
     * every header carries. configuration and eventFilter are dereferenced without a null check,
     * so passing null for either throws; eventHook may be null.
     */
    public static JSONObject buildEventJsonWithPluginId(String eventName, Configuration configuration, OneTrack.IEventHook eventHook, String pluginId, EventFilter eventFilter, boolean isCached, boolean isAdEvent) throws JSONException {
        JSONObject json = new JSONObject();
        Context context = AppContext.getContext();
        json.put(Keys.KEY_EVENT_NAME, eventName);
        // Cached events are sent without the identity fields
        if (!isCached) {
            // When a region is set, that region decides between international and domestic;
            // otherwise configuration.isInternational() does. International headers get only a
            // recommend device id, and only when the hook marks this event as a recommend event
            // and the id is non-empty.
            if (CommonUtil.isRegionSet() ? CommonUtil.isInternationalRegion() : configuration.isInternational()) {
                if (eventHook != null && eventHook.isRecommendEvent(eventName)) {
                    String recommendId = DeviceUtil.getRecommendDeviceId(context);
                    if (!TextUtils.isEmpty(recommendId)) {
                        json.put(Keys.KEY_RECOMMEND_DEVICE_ID, recommendId);
                    }
                }
            } else {
                // The domestic branch always writes the OAID. With org.json, putting a null value
                // removes the key instead of storing null.
                String oaid = OaidProvider.getInstance().getOaid(context);
                json.put(Keys.KEY_OAID, oaid);
                // The device model is added only when StringUtil.isValidId rejects the OAID, so a
                // valid OAID keeps the model out of the header.
                if (!StringUtil.isValidId(oaid)) {
                    json.put(Keys.KEY_DEVICE_MODEL, DeviceUtil.getDeviceModel(context));
                }
            }
            json.put(Keys.KEY_USER_ID, UserIdentity.getInstance().getUserId());
            // A non-empty pluginId argument wins; an empty or null one falls back to the plugin id
            // in configuration.
            putPluginId(json, configuration, pluginId);
            addExtraInfo(json, context);
            json.put(Keys.KEY_LOCALE, CommonUtil.getLocale());
        }
        // From here on, fields are written for cached and live events alike.
        json.put(Keys.KEY_DEVICE_ID_HASH, DeviceUtil.getDeviceIdHash());
        json.put(Keys.KEY_MANUFACTURER, DeviceUtil.getManufacturer());
        json.put(Keys.KEY_PLATFORM, s.d(new byte[]{}, ""));
        json.put(Keys.KEY_BUILD_VERSION, CommonUtil.getBuildVersion());
        json.put(Keys.KEY_OS_VERSION, CommonUtil.getOsVersion());
        json.put(Keys.KEY_ROM_VERSION, CommonUtil.getRomVersion());
        json.put(Keys.KEY_APP_VERSION, AppContext.getAppVersion());
        // This timestamp is the build time, not the event's createTime or timestamp;
        // buildApiEventJson uses the request's own timestamp instead.
        json.put(Keys.KEY_TIMESTAMP, System.currentTimeMillis());
        json.put(Keys.KEY_REGION, CommonUtil.getRegion());
        json.put(Keys.KEY_DEVICE_INFO, NetworkInfo2.get(context).toString());
        String sessionId = CommonUtil.getSessionId();
        // The account is the user id that ConfigManager keeps, not the session.
        ConfigManager.getInstance().onAccountChanged(CommonUtil.getUserId());
        json.put(Keys.KEY_SESSION_ID, sessionId);
        json.put(Keys.KEY_SDK_TYPE, s.d(new byte[]{}, ""));
        // Ad events report the configured ad app id and all other events the normal app id; the ad
        // flag itself is written as well.
        json.put(Keys.KEY_APP_ID, isAdEvent ? configuration.getAdEventAppId() : configuration.getAppId());
        json.put(Keys.KEY_IS_AD_EVENT, isAdEvent);
        json.put(Keys.KEY_PACKAGE_NAME, AppContext.getPackageName());
        // An empty or null configured channel is replaced by a fixed fallback value.
        String channel = !TextUtils.isEmpty(configuration.getChannel()) ? configuration.getChannel() : s.d(new byte[]{}, "");
        json.put(Keys.KEY_CHANNEL, channel);
        // A null mode is treated as OneTrack.Mode.APP, so the mode key is always present.
        OneTrack.Mode mode = configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP;
        json.put(Keys.KEY_MODE, mode.getType());
        // The SDK version is sent hashed through HashUtil rather than as the raw string.
        json.put(Keys.KEY_SDK_VERSION, HashUtil.hash(AppInfo2.getSdkVersion()));
        // The debug key appears only when debug logging is on; it is never written as false.
        if (Logger.debugEnabled) {
            json.put(Keys.KEY_DEBUG, true);
        }
        json.put(Keys.KEY_PROCESS_INFO, eventFilter.getProcessInfo());
        json.put(Keys.KEY_NETWORK_TYPE, DeviceUtil.getNetworkType());
        // Recording isCached lets a reader of the JSON tell why the identity fields are absent.
        json.put(Keys.KEY_IS_CACHED, isCached);
        return json;
    }

    /**
     * Uses the same layout as buildEventJsonWithPluginId, but the event name, timestamp, app id,
     * channel and extra ids come from eventRequest, and a request-source key is added. It makes no
     * ConfigManager call.
     */
    public static JSONObject buildApiEventJson(EventRequest eventRequest, Configuration configuration, OneTrack.IEventHook eventHook, EventFilter eventFilter, boolean isCached, boolean isAdEvent) throws JSONException {
        JSONObject json = new JSONObject();
        Context context = AppContext.getContext();
        json.put(Keys.KEY_EVENT_NAME, eventRequest.getEventName());
        // Cached events are sent without the identity fields
        if (!isCached) {
            if (CommonUtil.isRegionSet() ? CommonUtil.isInternationalRegion() : configuration.isInternational()) {
                if (eventHook != null && eventHook.isRecommendEvent(eventRequest.getEventName())) {
                    String recommendId = DeviceUtil.getRecommendDeviceId(context);
                    if (!TextUtils.isEmpty(recommendId)) {
                        json.put(Keys.KEY_RECOMMEND_DEVICE_ID, recommendId);
                    }
                }
            } else {
                String oaid = OaidProvider.getInstance().getOaid(context);
                json.put(Keys.KEY_OAID, oaid);
                if (!StringUtil.isValidId(oaid)) {
                    json.put(Keys.KEY_DEVICE_MODEL, DeviceUtil.getDeviceModel(context));
                }
            }
            json.put(Keys.KEY_USER_ID, UserIdentity.getInstance().getUserId());
            // Here the plugin id always comes from configuration; there is no per-call override.
            json.put(Keys.KEY_PLUGIN_ID, configuration.getPluginId());
            // Both request extra ids must be non-empty. If either is empty or null, neither key is
            // written; for example, extraId1 set with extraId2 empty gives no extra id keys.
            if (!(TextUtils.isEmpty(eventRequest.getExtraId1()) || TextUtils.isEmpty(eventRequest.getExtraId2()))) {
                json.put(Keys.KEY_EXTRA_ID_1, eventRequest.getExtraId1());
                json.put(Keys.KEY_EXTRA_ID_2, eventRequest.getExtraId2());
            }
            json.put(Keys.KEY_LOCALE, CommonUtil.getLocale());
        }
        // Here isAdEvent only sets this flag; the app id still comes from the request, unlike in
        // the other builder.
        json.put(Keys.KEY_IS_AD_EVENT, isAdEvent);
        json.put(Keys.KEY_DEVICE_ID_HASH, DeviceUtil.getDeviceIdHash());
        json.put(Keys.KEY_MANUFACTURER, DeviceUtil.getManufacturer());
        json.put(Keys.KEY_PLATFORM, s.d(new byte[]{}, ""));
        json.put(Keys.KEY_BUILD_VERSION, CommonUtil.getBuildVersion());
        json.put(Keys.KEY_OS_VERSION, CommonUtil.getOsVersion());
        json.put(Keys.KEY_ROM_VERSION, CommonUtil.getRomVersion());
        json.put(Keys.KEY_APP_VERSION, AppContext.getAppVersion());
        // Uses the request's timestamp, so the header carries the event time rather than the build
        // time.
        json.put(Keys.KEY_TIMESTAMP, eventRequest.getTimestamp());
        json.put(Keys.KEY_REGION, CommonUtil.getRegion());
        json.put(Keys.KEY_DEVICE_INFO, NetworkInfo2.get(context).toString());
        json.put(Keys.KEY_SESSION_ID, CommonUtil.getSessionId());
        json.put(Keys.KEY_SDK_TYPE, s.d(new byte[]{}, ""));
        json.put(Keys.KEY_APP_ID, eventRequest.getAppId());
        json.put(Keys.KEY_PACKAGE_NAME, AppContext.getPackageName());
        // The channel comes from the request, with the same fixed fallback for an empty or null
        // value.
        String channel = !TextUtils.isEmpty(eventRequest.getChannel()) ? eventRequest.getChannel() : s.d(new byte[]{}, "");
        json.put(Keys.KEY_CHANNEL, channel);
        OneTrack.Mode mode = configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP;
        json.put(Keys.KEY_MODE, mode.getType());
        json.put(Keys.KEY_SDK_VERSION, HashUtil.hash(AppInfo2.getSdkVersion()));
        if (Logger.debugEnabled) {
            json.put(Keys.KEY_DEBUG, true);
        }
        json.put(Keys.KEY_PROCESS_INFO, eventFilter.getProcessInfo());
        json.put(Keys.KEY_NETWORK_TYPE, DeviceUtil.getNetworkType());
        json.put(Keys.KEY_IS_CACHED, isCached);
        // Only this builder writes the request-source key, which marks headers built from an
        // EventRequest.
        json.put(Keys.KEY_REQUEST_SOURCE, s.d(new byte[]{}, ""));
        return json;
    }

    /**
     * Copies the two extra ids from AppInfo2 only when both are non-empty, so a lone id is dropped
     * and the pair is never split.
     */
    private static void addExtraInfo(JSONObject json, Context context) throws JSONException {
        String extraId1 = AppInfo2.getExtraId1();
        String extraId2 = AppInfo2.getExtraId2();
        if (!TextUtils.isEmpty(extraId1) && !TextUtils.isEmpty(extraId2)) {
            json.put(Keys.KEY_EXTRA_ID_1, extraId1);
            json.put(Keys.KEY_EXTRA_ID_2, extraId2);
        }
    }

    /**
     * Uses pluginId when it is non-empty, otherwise configuration.getPluginId(); buildEventJson
     * always reaches the fallback because it passes an empty string.
     */
    private static void putPluginId(JSONObject json, Configuration configuration, String pluginId) throws JSONException {
        if (!TextUtils.isEmpty(pluginId)) {
            json.put(Keys.KEY_PLUGIN_ID, pluginId);
        } else {
            json.put(Keys.KEY_PLUGIN_ID, configuration.getPluginId());
        }
    }
}
