/*
 * Fetches per-event remote configuration over HTTP and stores each reply in ConfigCache with an
 * expiry chosen at random between one and two days ahead. Requests come from requestIfNeeded,
 * which checks the network and the cached expiry, or from requestConfig. Both reach
 * sendConfigRequest, which builds a parameter map that includes each event's cached value, posts
 * it and passes the reply to handleResponse. handleConfigItem then routes each returned item, by
 * cached percent, weight and mode, to one of several save methods. Static concurrent maps hold a
 * half-hour suppression time per event and a "must refetch" flag per event, and an AtomicBoolean
 * allows only one request in flight.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.HashUtil;
import com.xiaomi.onetrack.message.AppContext;
import com.xiaomi.onetrack.net.HttpHelper;
import com.xiaomi.onetrack.net.NetworkInfo2;
import com.xiaomi.onetrack.util.AppConfig;
import com.xiaomi.onetrack.util.AppInfo2;
import com.xiaomi.onetrack.util.CommonUtil;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.StringUtil;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import mimo_1011.util.strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through InstanceHolder; nearly all state is static, so every caller shares the
 * same maps, handler and in-flight flag.
 */
public class ConfigManager {
    private static final int CODE_ZERO = 0;
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    private static final int MAX_PERCENT = 100;
    private static final long HALF_HOUR_MS = 30 * 60 * 1000;
    /**
     * Upper bound of the expiry window that handleConfigItems assigns (one day plus up to one
     * more), so needsRefresh treats any expiry further ahead than this as invalid and refetches.
     */
    private static final long TWO_DAYS_MS = 48 * 60 * 60 * 1000;
    private static final String LOG_TAG;
    public static final String KEY_APP_KEY;
    public static final String KEY_EVENT_ID;
    public static final String KEY_EVENTS;
    public static final String KEY_TIMESTAMP;
    public static final String KEY_PERCENT;
    public static final String KEY_DEVICE_ID;
    public static final String KEY_REGION;
    private static final String KEY_DATA;
    private static final String KEY_NAME;
    private static final String KEY_LIST;
    public static final String KEY_WEIGHT;
    private static final String KEY_MODE;
    private static final String KEY_FLAG;
    private static final String VALUE_FLAG;
    private static final String SDK_VERSION;
    private static ConcurrentHashMap<String, Boolean> enabledEvents;
    /**
     * Event id to the wall-clock millisecond until which new requests count as not due; written
     * only by suppressEvents after a successful reply.
     */
    private static ConcurrentHashMap<String, Long> suppressUntil;
    /**
     * Set by compareAndSet at the start of sendConfigRequest and cleared in its finally block; a
     * request that finds it set is dropped, not queued.
     */
    private static AtomicBoolean fetching;
    /**
     * True means the event's cached config must not be used: isDisabled reads it, onAccountChanged
     * sets every entry true, and markEnabled and handleConfigItems set entries false.
     */
    private static ConcurrentHashMap<String, Boolean> pendingEvents;
    private static ConfigManager.MainHandler mainHandler;
    /**
     * Last known non-empty user id, compared by onAccountChanged; stays "" if neither source
     * yields an id.
     */
    private static String cachedUserId;

    /**
     * Prefers the id already stored in AppInfo2; otherwise takes CommonUtil's id and writes it
     * back to AppInfo2 so later lookups find it there.
     */
    private ConfigManager() {
        String id = AppInfo2.getUserId();
        if (!TextUtils.isEmpty(id)) {
            cachedUserId = id;
        } else {
            id = CommonUtil.getUserId();
            if (!TextUtils.isEmpty(id)) {
                cachedUserId = id;
                AppInfo2.setUserId(id);
            }
        }

    }

    public static ConfigManager getInstance() {
        return ConfigManager.InstanceHolder.getInstance();
    }

    /**
     * Returns at once; the work runs inside FetchTask on TaskExecutor.
     */
    public void fetchConfigAsync(final String eventId) {
        TaskExecutor.execute(new FetchTask(this, eventId));
    }

    public static void requestConfig(List<String> listEvents) {
        sendConfigRequest(listEvents);
    }

    public static ConcurrentHashMap<String, Boolean> getEnabledEvents() {
        return enabledEvents;
    }

    public static ConfigManager.MainHandler getHandler() {
        return mainHandler;
    }

    // Blocks new requests for these events for the next half hour.
    private static void suppressEvents(List<String> eventIds) {
        // A null or empty list does nothing; each id's deadline is overwritten with now plus
        // thirty minutes, even if an earlier window is still open.
        if (eventIds != null && eventIds.size() != 0) {
            for(int i = 0; i < eventIds.size(); ++i) {
                suppressUntil.put(eventIds.get(i), System.currentTimeMillis() + HALF_HOUR_MS);
            }

        }
    }

    public static boolean isRequestAllowed(String eventId) {
        return isRequestDue(eventId);
    }

    private static boolean isDisabled(String eventId) {
        // A missing key counts as not disabled; the containsKey check keeps get from returning
        // null into the boolean unboxing.
        return pendingEvents != null && pendingEvents.containsKey(eventId) && pendingEvents.get(eventId);
    }

    private static boolean isRequestDue(String eventId) {
        Long until = suppressUntil.get(eventId);
        // Due when no deadline exists, the deadline has passed, or it lies more than thirty
        // minutes ahead. Example: suppressed at 10:00 until 10:30, then the clock is set back to
        // 9:00; the gap is ninety minutes, so the stale window is ignored.
        return until == null || until - System.currentTimeMillis() < 0L || until - System.currentTimeMillis() > HALF_HOUR_MS;
    }

    /**
     * Sends a one-event request on the calling thread, so the HTTP post inside sendConfigRequest
     * blocks this caller.
     */
    public void requestIfNeeded(String eventId) {
        boolean due = needsRefresh(eventId);
        if (due) {
            ArrayList<String> events = new ArrayList();
            events.add(eventId);
            requestConfig(events);
        } else {
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        }

    }

    /**
     * Returns false while offline. Otherwise it returns true if there is no cache record, the
     * record's expiry has passed, the expiry is over two days ahead, or the event is flagged in
     * pendingEvents. Example: an expiry 1.5 days ahead on a non-flagged event returns false.
     */
    private boolean needsRefresh(String eventId) {
        if (!NetworkInfo2.isConnected()) {
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
            return false;
        } else {
            CacheRecord cacheItem = ConfigCache.getInstance().getItem(eventId);
            if (cacheItem == null) {
                return true;
            } else {
                long deadline = cacheItem.expireAt;
                return deadline < System.currentTimeMillis() || deadline - System.currentTimeMillis() > TWO_DAYS_MS || isDisabled(eventId);
            }
        }
    }

    /**
     * The whole request is skipped when CommonUtil.isDisabled(LOG_TAG) is true or another request
     * holds the fetching flag.
     */
    private static void sendConfigRequest(List<String> eventIds) {
        Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + eventIds.toString());
        if (!CommonUtil.isDisabled(LOG_TAG)) {
            if (fetching.compareAndSet(false, true)) {
                String urlStr = "";
                Map<String, String> params = new HashMap();

                try {
                    // The user id is refreshed before every request and stored in both
                    // cachedUserId and AppInfo2.
                    String userId = CommonUtil.getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        cachedUserId = userId;
                        AppInfo2.setUserId(userId);
                    }

                    Context ctx = AppContext.getContext();
                    String oaid = OaidProvider.getInstance().getOaid(ctx);
                    if (StringUtil.isNotEmpty(oaid)) {
                        // A non-empty OAID is sent only in hashed form; a null or empty value is
                        // put into the map unchanged.
                        oaid = HashUtil.hash(oaid);
                    }

                    params.put(StringDecoder.decode(new byte[]{}, ""), oaid);
                    params.put(StringDecoder.decode(new byte[]{}, ""), CommonUtil.getModel());
                    params.put(StringDecoder.decode(new byte[]{}, ""), CommonUtil.getDevice());
                    params.put(StringDecoder.decode(new byte[]{}, ""), CommonUtil.isInternational() ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""));
                    params.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    params.put(StringDecoder.decode(new byte[]{}, ""), AppContext.getPackageName());
                    params.put(StringDecoder.decode(new byte[]{}, ""), CommonUtil.getRegion());
                    params.put(StringDecoder.decode(new byte[]{}, ""), DeviceUtil.getDeviceId());
                    params.put(StringDecoder.decode(new byte[]{}, ""), userId);
                    params.put(StringDecoder.decode(new byte[]{}, ""), buildEventsJson(eventIds));
                    params.put(StringDecoder.decode(new byte[]{}, ""), AppContext.getVersionName());
                    params.put(StringDecoder.decode(new byte[]{}, ""), SDK_VERSION);
                    params.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    urlStr = AppConfig.getInstance().getConfigUrl();
                    Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + urlStr);
                    String response = HttpHelper.post(urlStr, params, true);
                    Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + response);
                    // The reply is handled on this same thread while fetching is still set, so no
                    // second request can start before the cache writes are queued.
                    handleResponse(response, eventIds);
                } catch (Exception ex) {
                    Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + ex.getMessage());
                } finally {
                    // Resetting in finally keeps a failed post or parse from blocking every later
                    // request.
                    fetching.set(false);
                }

            }
        }
    }

    /**
     * Clears the refetch flag, so needsRefresh stops forcing a request and buildEventsJson sends
     * the cached value again.
     */
    public void markEnabled(String eventId) {
        pendingEvents.put(eventId, false);
    }

    /**
     * An empty reply is ignored. A missing status field makes optInt return 0, which equals
     * CODE_SUCCESS. Suppression is applied before the items are read, so a reply without the data
     * object still opens the half-hour window; the resulting exception is only logged.
     */
    public static void handleResponse(String response, List<String> eventIds) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject resp = new JSONObject(response);
                if (resp.optInt(StringDecoder.decode(new byte[]{}, "")) == CODE_SUCCESS) {
                    suppressEvents(eventIds);
                    handleConfigItems(resp.optJSONObject(StringDecoder.decode(new byte[]{}, "")).optJSONArray(KEY_LIST), eventIds);
                }
            } catch (Exception e) {
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
            }

        }
    }

    /**
     * Acts only when the old and new ids are both non-empty and differ. It flags every event
     * already in pendingEvents, so each is refetched and sent with empty data. cachedUserId is not
     * updated here; the constructor and sendConfigRequest update it.
     */
    public void onAccountChanged(String newId) {
        if (!TextUtils.isEmpty(cachedUserId) && !TextUtils.isEmpty(newId) && !TextUtils.equals(cachedUserId, newId)) {
            for (Map.Entry<String, Boolean> entry : pendingEvents.entrySet()) {
                entry.setValue(true);
            }

        }
    }

    /**
     * Builds one object per event holding its name and data. A flagged event sends "" so the
     * server does not receive a value kept from before the flag. An exception stops the loop, and
     * the array built so far is still returned.
     */
    private static String buildEventsJson(List<String> eventIds) {
        JSONArray events = new JSONArray();

        try {
            JSONObject obj = null;

            for(int i = 0; i < eventIds.size(); ++i) {
                String eventId = eventIds.get(i);
                obj = new JSONObject();
                obj.put(KEY_NAME, eventId);
                if (isDisabled(eventId)) {
                    obj.put(KEY_DATA, "");
                } else {
                    obj.put(KEY_DATA, ConfigCache.getInstance().getValue(eventId));
                }

                events.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return events.toString();
    }

    private static void handleConfigItems(JSONArray list, List<String> eventIds) throws JSONException {
        Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        // nextInt(86400000) yields 0 to 86399999 ms, so every expiry in this batch falls in
        // [now+24h, now+48h), inside the TWO_DAYS_MS limit that needsRefresh checks.
        long now = System.currentTimeMillis();
        // Expire somewhere between one and two days from now.
        now = now + 86400000L + (long)(new Random()).nextInt(86400000);
        // With no list, every requested event gets a plain record, and its pendingEvents entry is
        // left as it was.
        if (list != null && list.length() > 0) {
            List<String> handledEventIds = new ArrayList();

            for(int i = 0; i < list.length(); ++i) {
                JSONObject item = list.optJSONObject(i);
                // Items that are not objects or have no name are skipped here, and saveRemaining
                // then covers those events.
                String eventId = item == null ? "" : item.optString(KEY_NAME);
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + eventId);
                if (!TextUtils.isEmpty(eventId)) {
                    handledEventIds.add(eventId);
                    handleConfigItem(eventId, item, now);
                }
            }

            saveRemaining(eventIds, now, handledEventIds);

            // Clears the flag for every requested event, including events the server did not
            // return.
            for(int i = 0; i < eventIds.size(); ++i) {
                pendingEvents.put(eventIds.get(i), false);
            }
        } else {
            saveBatch(eventIds, now);
        }

    }

    /**
     * Example: cached percent 50 and weight 30 on a non-flagged event saves a name-and-expiry
     * record. With weight 70, mode decides: mode 0, 1 or missing (optInt gives 0), or a flagged
     * event, saves the full item. Mode 2 merges the events arrays. Any other mode is only logged
     * and nothing is saved.
     */
    private static void handleConfigItem(String eventId, JSONObject item, long timeStamp) throws JSONException {
        int weight = item == null ? 0 : item.optInt(KEY_WEIGHT);
        int percent = ConfigCache.getInstance().getInt(eventId);
        Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + percent + StringDecoder.decode(new byte[]{}, "") + weight);
        if (percent > 0 && weight < percent && !isDisabled(eventId)) {
            saveDefaultConfig(item, timeStamp);
        } else {
            int mode = item != null ? item.optInt(KEY_MODE) : -1;
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + mode);
            if (mode != 0 && mode != 1 && !isDisabled(eventId)) {
                if (mode == 2) {
                    saveConfigItem(item, timeStamp);
                } else {
                    Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
                }
            } else {
                saveConfigItemWithLevel(item, timeStamp, weight);
            }
        }

    }

    /**
     * Saves nothing unless the item carries an events array; the cached and new arrays are then
     * merged, not replaced.
     */
    private static void saveConfigItem(JSONObject item, long timeStamp) {
        ArrayList<CacheRecord> cacheItems = new ArrayList();
        if (item != null && item.has(KEY_EVENTS)) {
            CacheRecord cacheItem = new CacheRecord();
            cacheItem.data = item.optString(KEY_DATA);
            cacheItem.name = item.optString(KEY_NAME);
            cacheItem.percent = parsePercent(item);
            cacheItem.expireAt = timeStamp;
            cacheItem.config = mergeExtras(cacheItem.name, item);
            cacheItems.add(cacheItem);
        } else {
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        if (!cacheItems.isEmpty()) {
            ConfigCache.getInstance().saveConfigsAsync(cacheItems);
        } else {
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        }

    }

    /**
     * Stores only the name and expiry, leaving data, percent and config unset on the new record.
     */
    private static void saveDefaultConfig(JSONObject item, long timeStamp) {
        ArrayList<CacheRecord> cacheItems = new ArrayList();
        if (item != null) {
            CacheRecord cacheItem = new CacheRecord();
            cacheItem.name = item.optString(KEY_NAME);
            cacheItem.expireAt = timeStamp;
            cacheItems.add(cacheItem);
        }

        if (!cacheItems.isEmpty()) {
            ConfigCache.getInstance().saveConfigsAsync(cacheItems);
        } else {
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        }

    }

    /**
     * A missing value gives 100, and out-of-range values such as -5 or 150 are also replaced by
     * 100.
     */
    private static int parsePercent(JSONObject item) {
        int percent = MAX_PERCENT;

        try {
            percent = item.optInt(KEY_PERCENT, MAX_PERCENT);
            if (percent < 0 || percent > MAX_PERCENT) {
                percent = MAX_PERCENT;
            }
        } catch (Exception e) {
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + e.getMessage());
        }

        return percent;
    }

    /**
     * Replaces the stored config with the item. If the reply omits the events array, the cached
     * one is copied into the item, which is modified in place.
     */
    private static void saveConfigItemWithLevel(JSONObject item, long timeStamp, int weight) throws JSONException {
        ArrayList<CacheRecord> cacheItems = new ArrayList();
        if (item != null) {
            CacheRecord cacheItem = new CacheRecord();
            cacheItem.data = item.optString(KEY_DATA);
            cacheItem.name = item.optString(KEY_NAME);
            cacheItem.percent = parsePercent(item);
            cacheItem.expireAt = timeStamp;
            if (!item.has(KEY_EVENTS)) {
                CacheRecord cache = ConfigCache.getInstance().getItem(cacheItem.name);
                if (cache != null && cache.config != null && cache.config.optJSONArray(KEY_EVENTS) != null) {
                    item.put(KEY_EVENTS, cache.config.optJSONArray(KEY_EVENTS));
                }
            }

            cacheItem.config = item;
            cacheItems.add(cacheItem);
        }

        if (!cacheItems.isEmpty()) {
            ConfigCache.getInstance().saveConfigsAsync(cacheItems);
        } else {
            Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
        }

    }

    /**
     * Returns the item with its merged events array, or null if merging throws, in which case the
     * record is saved with a null config.
     */
    private static JSONObject mergeExtras(String eventId, JSONObject item) {
        JSONObject mergedItem = null;

        try {
            JSONArray oldArray = null;
            CacheRecord cacheItem = ConfigCache.getInstance().getItem(eventId);
            // Records saved by saveBatch or saveDefaultConfig have no config.
            if (cacheItem != null && cacheItem.config != null) {
                oldArray = cacheItem.config.optJSONArray(KEY_EVENTS);
            }

            JSONArray newArray = item.optJSONArray(KEY_EVENTS);
            JSONArray mergedArray = mergeArrays(oldArray, newArray);
            item.put(KEY_EVENTS, mergedArray);
            mergedItem = item;
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
        }

        return mergedItem;
    }

    /**
     * Each new entry removes the first old entry with the same event id and is then appended,
     * unless its flag equals VALUE_FLAG, so flagged entries work as deletions. Example: old [A1,
     * B1] and new [B2, C flagged] give [A1, B2]. The cached array is modified in place. A
     * non-object entry throws, and the partly merged array is returned.
     */
    private static JSONArray mergeArrays(JSONArray oldArray, JSONArray newArray) {
        int i = 0;

        try {
            while(newArray != null && i < newArray.length()) {
                JSONObject eventObj = newArray.optJSONObject(i);
                String eventIdToRemove = eventObj.optString(KEY_EVENT_ID);

                for(int j = 0; oldArray != null && j < oldArray.length(); ++j) {
                    JSONObject oldEventObj = oldArray.optJSONObject(j);
                    String oldEventId = oldEventObj.optString(KEY_EVENT_ID);
                    if (TextUtils.equals(eventIdToRemove, oldEventId)) {
                        oldArray.remove(j);
                        break;
                    }
                }

                if (!eventObj.has(KEY_FLAG) || eventObj.has(KEY_FLAG) && !TextUtils.equals(eventObj.optString(KEY_FLAG), VALUE_FLAG)) {
                    if (oldArray == null) {
                        oldArray = new JSONArray();
                    }

                    oldArray.put(eventObj);
                }

                ++i;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
        }

        return oldArray;
    }

    private static void saveRemaining(List<String> eventIds, long timeStamp, List<String> handledEventIds) {
        try {
            // If every requested event came back with a name, the sizes match and nothing more is
            // saved.
            if (eventIds.size() != handledEventIds.size()) {
                // A copy, so the caller still has every requested event to clear.
                List<String> remaining = new ArrayList<>(eventIds);
                remaining.removeAll(handledEventIds);
                saveBatch(remaining, timeStamp);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
        }

    }

    /**
     * Plain records with percent 100 and no data or config; a failure is only logged, so these
     * events keep whatever was cached before.
     */
    private static void saveBatch(List<String> eventIds, long timeStamp) {
        try {
            ArrayList<CacheRecord> cacheItems = new ArrayList();

            for(int i = 0; i < eventIds.size(); ++i) {
                CacheRecord cacheItem = new CacheRecord();
                cacheItem.name = eventIds.get(i);
                cacheItem.percent = MAX_PERCENT;
                cacheItem.expireAt = timeStamp;
                cacheItems.add(cacheItem);
            }

            ConfigCache.getInstance().saveConfigsAsync(cacheItems);
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
        }

    }

    /**
     * Hands the event to ConfigItemTask on TaskExecutor and returns at once.
     */
    public void sendEvent(JSONObject event) {
        TaskExecutor.execute(new ConfigItemTask(this, event));
    }

    static {
        LOG_TAG = StringDecoder.decode(new byte[]{}, "");
        KEY_APP_KEY = StringDecoder.decode(new byte[]{}, "");
        KEY_EVENT_ID = StringDecoder.decode(new byte[]{}, "");
        KEY_EVENTS = StringDecoder.decode(new byte[]{}, "");
        KEY_TIMESTAMP = StringDecoder.decode(new byte[]{}, "");
        KEY_PERCENT = StringDecoder.decode(new byte[]{}, "");
        KEY_DEVICE_ID = StringDecoder.decode(new byte[]{}, "");
        KEY_REGION = StringDecoder.decode(new byte[]{}, "");
        KEY_DATA = StringDecoder.decode(new byte[]{}, "");
        KEY_NAME = StringDecoder.decode(new byte[]{}, "");
        KEY_LIST = StringDecoder.decode(new byte[]{}, "");
        KEY_WEIGHT = StringDecoder.decode(new byte[]{}, "");
        KEY_MODE = StringDecoder.decode(new byte[]{}, "");
        KEY_FLAG = StringDecoder.decode(new byte[]{}, "");
        VALUE_FLAG = StringDecoder.decode(new byte[]{}, "");
        SDK_VERSION = StringDecoder.decode(new byte[]{}, "");
        enabledEvents = new ConcurrentHashMap();
        suppressUntil = new ConcurrentHashMap();
        fetching = new AtomicBoolean(false);
        pendingEvents = new ConcurrentHashMap();
        // The handler is bound to the main looper, so handleMessage runs on the main thread and
        // pushes the reply work to TaskExecutor.
        mainHandler = new ConfigManager.MainHandler(Looper.getMainLooper());
        cachedUserId = "";
    }

    public static class MainHandler extends Handler {
        private MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + msg.what);
            // Only message code 0 is acted on; other codes are just logged.
            if (msg.what == 0) {
                Object object = msg.obj;
                if (object != null) {
                    try {
                        // A non-String payload throws ClassCastException here, which is caught and
                        // logged.
                        String response = (String)object;
                        Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + response);
                        TaskExecutor.execute(new ConfigCallbackTask(this, response));
                    } catch (Exception e) {
                        Logger.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + e.getMessage());
                    }
                } else {
                    Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }

            }
        }
    }

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * rules make the single construction thread-safe.
     */
    public static class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {
        }

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
