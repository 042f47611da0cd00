/*
 * Keeps per-domain config records in memory (configs), backed by a SQLite database reached through
 * DbHelper, and hands out one shared instance through SingletonHolder. Writes go through
 * writeConfigs in a single transaction and mark each written domain in dirty. Reads through
 * getItem or findEntryObject reload a domain from the database when it is missing from memory or
 * marked dirty. Loads and deletes are submitted to TaskExecutor and waited on by the calling
 * thread, loads for at most five seconds. The typed getters fall back to a default or an empty
 * value when the record, the entry or the key is missing or a lookup throws. getSampleRate picks
 * the fragment entry's value first, then the domain record's sampleRate, then 100.
 */
package com.xiaomi.onetrack.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.onetrack.message.AppContext;
import com.xiaomi.onetrack.scheduler2.TaskExecutor;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import mimo_1011.text.codec.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigCache {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    private DbHelper dbHelper;

    private static final int DEFAULT_PERCENT = 100;
    private ConcurrentHashMap<String, CacheRecord> configs = new ConcurrentHashMap<>(); //缓存
    /**
     * Set to true for a domain by writeConfigs and to false by loadConfig once a load returns a
     * record. A domain that was never written has no entry, and readers treat a missing entry as
     * clean.
     */
    private ConcurrentHashMap<String, Boolean> dirty = new ConcurrentHashMap<>(); //标记缓存是否有新内容

    /**
     * Public entry to parsePercent, so a missing or out-of-range value comes back as 100.
     */
    public static int getSamplePercent(JSONObject jsonObject) {
        return parsePercent(jsonObject);
    }

    /**
     * INSTANCE is built when the holder class is first initialised, which the JVM does once and
     * thread-safely. The constructor reads AppContext.getContext(), so that context must be
     * available before the first getInstance call.
     */
    public static class SingletonHolder {
        private static final ConfigCache INSTANCE = new ConfigCache();

        private SingletonHolder() {}

        public static ConfigCache getInstance() {
            return INSTANCE;
        }
    }

    private ConfigCache() {
        Context application = AppContext.getContext();
        dbHelper = new DbHelper(application);
    }

    /**
     * These static accessors take the instance as an argument and give code outside it access to
     * dbHelper and to the private writeConfigs.
     */
    public static DbHelper getDbHelper(ConfigCache manager) {
        return manager.dbHelper;
    }

    public static void saveConfigs(ConfigCache manager, ArrayList list) {
        manager.writeConfigs(list);
    }

    public static ConfigCache getInstance() {
        return SingletonHolder.getInstance();
    }


    /**
     * Returns at once. writeConfigs only marks domains dirty and never puts records into configs,
     * so the new data reaches readers through the next reload.
     */
    public void saveConfigsAsync(final ArrayList<CacheRecord> list) {
        SaveTask saveTask = new SaveTask(this, list);
        TaskExecutor.execute(saveTask);
    }

    /**
     * The calling thread blocks until the delete task has run. A failure or an interruption is
     * printed and ignored, and the memory entry is removed anyway.
     */
    public void deleteConfig(String domain) {
        DeleteTask task = new DeleteTask(this, domain);
        FutureTask<Void> futureTask = new FutureTask<Void>(task, null);
        TaskExecutor.execute(futureTask);
        try {
            futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cached copy goes too, so the deleted config is not returned again.
        configs.remove(domain);
    }

    /**
     * All records go into one transaction. If any step throws, setTransactionSuccessful is skipped
     * and endTransaction rolls the whole batch back. Dirty flags already set for earlier records
     * in the batch stay true, so those domains are reloaded from the database on their next read.
     */
    private void writeConfigs(ArrayList<CacheRecord> list) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String selection = StringDecoder.decode(new byte[]{}, "");
            for (CacheRecord cacheRecord : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(StringDecoder.decode(new byte[]{}, ""), cacheRecord.domain);
                contentValues.put(StringDecoder.decode(new byte[]{}, ""), cacheRecord.timestamp);
                // configJson and value are put only when non-null, so updating an existing row
                // with a null field leaves that column as it was.
                if (cacheRecord.configJson != null) {
                    contentValues.put(StringDecoder.decode(new byte[]{}, ""), cacheRecord.configJson.toString());
                }
                if (cacheRecord.value != null) {
                    contentValues.put(StringDecoder.decode(new byte[]{}, ""), cacheRecord.value);
                }
                // A domain that already has a row is updated in place, and one with no row is
                // inserted, so at most one row per domain is added by this method.
                boolean needUpdate = DatabaseUtils.queryNumEntries(db, StringDecoder.decode(new byte[]{}, ""), selection, new String[] { cacheRecord.domain }) > 0;
                if (!needUpdate) {
                    long ret = db.insert(StringDecoder.decode(new byte[]{}, ""), null, contentValues);
                    Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + ret);
                } else {
                    int ret = db.update(StringDecoder.decode(new byte[]{}, ""), contentValues, selection, new String[]{cacheRecord.domain});
                    Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + ret);
                }
                dirty.put(cacheRecord.domain, true);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e);
                }
            }
        }
    }

    /**
     * An empty string means there is no record. A record whose value is null still returns null.
     */
    public String getValue(String domain) {
        CacheRecord record = getItem(domain);
        if (record != null) {
            return record.value;
        }
        return "";
    }

    /**
     * Returns 0 when there is no record or no configJson. optInt also gives 0 when the key is
     * absent or not numeric.
     */
    public int getInt(String domain) {
        CacheRecord record = getItem(domain);
        if (record != null && record.configJson != null) {
            return record.configJson.optInt(StringDecoder.decode(new byte[]{}, ""));
        }
        return 0;
    }

    public String getString(String domain) {
        CacheRecord record = getItem(domain);
        if (record != null && record.configJson != null) {
            return record.configJson.optString(StringDecoder.decode(new byte[]{}, ""));
        }
        return "";
    }

    /**
     * An empty or null domain returns null without loading anything. If a reload fails or times
     * out, the record already in memory, which may be stale, is returned.
     */
    public CacheRecord getItem(String domain) {
        Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + domain);
        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        try {
            // containsKey guards the unboxing of dirty.get, so a domain with no dirty entry never
            // throws here.
            if (configs.get(domain) == null || (dirty.containsKey(domain) && dirty.get(domain))) { //没有找到或者脏了就重新加载
                loadConfig(domain);
            }
        }catch(Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.getMessage());
        }

        return configs.get(domain);
    }

    /**
     * The grouped getters find the entry named groupName in the domain's entry array. A missing
     * entry returns defValue. A missing or non-convertible key makes getBoolean throw, and the
     * catch then returns defValue too.
     */
    public boolean getBoolean(String domain, String groupName, String key, boolean defValue) {
        try {
            JSONObject obj = findEntryObject(domain, groupName);

            if(obj == null) {
                Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
                return defValue;
            }

            return obj.getBoolean(key);
        }catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
            return defValue;
        }
    }

    public int getInt(String domain, String groupName, String key, int defValue) {
        try {
            JSONObject obj = findEntryObject(domain, groupName);
            if(obj == null) {
                Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
                return defValue;
            }

            // getInt accepts a number or a numeric string and truncates doubles, so a stored 2.9
            // reads as 2.
            return obj.getInt(key);
        }catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
            return defValue;
        }
    }

    public long getLong(String domain, String groupName, String key, long defValue) {
        try {
            JSONObject obj = findEntryObject(domain, groupName);

            if(obj == null) {
                Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
                return defValue;
            }

            return obj.getLong(key);
        }catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
            return defValue;
        }
    }

    public double getDouble(String domain, String groupName, String key, double defValue) {
        try {
            JSONObject obj = findEntryObject(domain, groupName);

            if(obj == null) {
                Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
                return defValue;
            }

            return obj.getDouble(key);
        }catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
            return defValue;
        }

    }

    public String getString(String domain, String groupName, String key, String defStr) {
        try {
            JSONObject obj = findEntryObject(domain, groupName);

            if(obj == null) {
                Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
                return defStr;
            }

            // getString converts non-string values to text, so a stored 5 returns "5". Only a
            // missing key or a null value falls back to defStr.
            return obj.getString(key);

        }catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
            return defStr;
        }
    }

    public boolean getBoolean(String domain, String key) {
        try {
            CacheRecord record = getItem(domain);
            // Returns false when there is no record, no configJson or no such key. optBoolean also
            // reads the strings "true" and "false".
            if (record != null && record.configJson != null && record.configJson.has(key)) {
                return record.configJson.optBoolean(key);
            }
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
        }
        return false;
    }

    /**
     * 从提供的 JSONObject 中读取对应的 int, 并校验值是否
     * 合法
     *
     * @param obj 传入的 JSONObject
     * @return 如果值在 0 到 100 之间则直接返回,
     * 否则返回 100
     */
    private static int parsePercent(JSONObject obj) {
        // A missing key gives the default, so an empty object yields 100, the same as an
        // out-of-range value such as 150 or -5.
        int percent = DEFAULT_PERCENT;
        try {
            percent = obj.optInt(StringDecoder.decode(new byte[]{}, ""), DEFAULT_PERCENT);

            if(percent < 0 || percent > 100) {
                percent = DEFAULT_PERCENT;
            }
        }catch (Exception e) {
            Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + e.getMessage());
        }

        return percent;
    }

    /**
     * fragment 的 entry 中如果存在对应字段则使用它作为采样率
     * 否则使用 domain 记录中的采样率
     * 如果 domain 的配置不存在则使用默认值
     */
    public long getSampleRate(String domain, String fragment) {
        // Here a reload happens only when the domain is absent. The dirty case is handled inside
        // findEntryObject, which the getInt call below goes through.
        if (TextUtils.isEmpty(domain)) {
            return DEFAULT_PERCENT;
        }
        try {
            if (configs.get(domain) == null) {
                loadConfig(domain);
            }
            if (configs.get(domain) != null) {
                //1 在fragment中检查是否存在对应字段
                int percentOfFragment = getInt(domain, fragment, StringDecoder.decode(new byte[]{}, ""), -1);
                if (percentOfFragment != -1) {
                    Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + percentOfFragment);
                    return percentOfFragment;
                }
                //2 使用domain记录中的采样率
                CacheRecord domainRecord = configs.get(domain);
                if(domainRecord != null) {
                    Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + domainRecord.sampleRate);
                    return domainRecord.sampleRate;
                }
                // domain 记录不存在时返回 fragment 的结果
                Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + percentOfFragment);
                return percentOfFragment;
            }
        } catch (Exception e){
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
        }
        Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
        return DEFAULT_PERCENT;
    }

    /**
     * The caller waits at most five seconds. After a timeout the FutureTask is not cancelled and
     * keeps running, but its result is dropped. A timeout, a failure or a null result all leave
     * configs and dirty unchanged, so the next read tries again.
     */
    public void loadConfig(String domain) {
        CacheQueryTask task = new CacheQueryTask(this, domain);
        FutureTask<CacheRecord> futureTask = new FutureTask<CacheRecord>(task);
        TaskExecutor.execute(futureTask);
        try {

            CacheRecord ret = futureTask.get(5, TimeUnit.SECONDS);
            if (ret != null) {
                configs.put(domain, ret);
                dirty.put(domain, false);
            }
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
        }
    }

    /**
     * 根据config出发给你个的event name，去内存中查找其对应的配置ojb
     */
    private JSONObject findEntryObject(String domain, String eventName) {
        // Returns null for an empty domain or event name, for a missing record, configJson or
        // entry array, and for an array element that is not an object, because getJSONObject
        // throws and the catch returns null.
        if(TextUtils.isEmpty(domain) || TextUtils.isEmpty(eventName)) {
            return null;
        }

        JSONObject obj = null;

        try {
            if((configs.get(domain) == null) || (dirty.containsKey(domain) && dirty.get(domain))) {
                loadConfig(domain);
            }

            CacheRecord item = configs.get(domain);
            if(item == null || item.configJson == null) {
                return null;
            }

            JSONArray arr = item.configJson.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
            if(arr == null) {
                return null;
            }

            // The scan is linear and returns the first entry whose name matches, so later
            // duplicates are never seen.
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                if(TextUtils.equals(eventName, obj.optString(StringDecoder.decode(new byte[]{}, "")))) {
                    if(Logger.DEBUG)
                        Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + obj.toString());
                    return obj;
                }
            }
        }catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + e.toString());
        }

        return null;
    }


}
