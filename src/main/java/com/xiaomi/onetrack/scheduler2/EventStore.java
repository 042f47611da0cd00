/*
 * Stores analytics events in a local SQLite table, encrypting each event's content before it is
 * written and decrypting it when batches are read back for upload. A lazily created singleton owns
 * one DatabaseHelper. enqueueInsert hands a record to an EventSendTask on TaskExecutor, and
 * insertFromTask is the static way into insertRecord. insertRecord and deleteByIds both lock on
 * the helper object. queryEvents returns decrypted JSON objects with their row ids so the caller
 * can later remove them through deleteByIds, and insertRecord and deleteByIds keep UploadConfig's
 * initialized flag in line with whether rows remain.
 */
package com.xiaomi.onetrack.scheduler2;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.crypto.AesCrypto;
import com.xiaomi.onetrack.crypto.CipherUtil;
import com.xiaomi.onetrack.crypto.HashUtil;
import com.xiaomi.onetrack.message.AppContext;
import com.xiaomi.onetrack.message.EventData;
import com.xiaomi.onetrack.util.AppInfo2;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventStore {
    private DatabaseHelper helper;
    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");

    /**
     * Declared volatile so the unlocked null check in initialize sees a fully constructed instance
     * written by another thread.
     */
    private static volatile EventStore instance;
    private static final int RETENTION_DAYS = 7;
    private static final int MAX_QUEUE_SIZE = 300;
    /**
     * Checked against the encrypted bytes, so a record whose ciphertext is larger than 204800
     * bytes is dropped at insert time.
     */
    private static final int MAX_BLOB_BYTES = 200 * 1024;
    /**
     * Compared with the character count of the decrypted JSON, not with bytes.
     */
    private static final int MAX_BATCH_BYTES = 300 * 1024;
    private static final String SORT_ORDER = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static BroadcastReceiver receiver;
    private static final boolean ENABLED = false;

    static {
        // One receiver is shared by the class and is registered by the constructor, which runs
        // once per process through initialize.
        receiver = new ActionDispatcher();
    }

    /**
     * With version 1 and an empty onUpgrade, raising DATABASE_VERSION leaves an existing table
     * exactly as it was.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String TABLE_NAME = mimo_1011.s.s.s.d(new byte[]{}, "");
        public static final String COLUMN_TYPE = mimo_1011.s.s.s.d(new byte[]{}, "");
        public static final String COLUMN_SUBTYPE = mimo_1011.s.s.s.d(new byte[]{}, "");
        public static final String COLUMN_TIME = mimo_1011.s.s.s.d(new byte[]{}, "");
        public static final String COLUMN_DATA = mimo_1011.s.s.s.d(new byte[]{}, "");
        public static final String COLUMN_ORDER = mimo_1011.s.s.s.d(new byte[]{}, "");
        public static final String COLUMN_STATUS = mimo_1011.s.s.s.d(new byte[]{}, "");
        public static final String COLUMN_FLAG = mimo_1011.s.s.s.d(new byte[]{}, "");
        public static final String COLUMN_EXTRA = mimo_1011.s.s.s.d(new byte[]{}, "");

        // 数据库版本
        private static final int DATABASE_VERSION = 1;

        // 创建表的SQL语句
        private static final String CREATE_TABLE_SQL = mimo_1011.s.s.s.d(new byte[]{}, "");

        public DatabaseHelper(Context context) {
            super(context, mimo_1011.s.s.s.d(new byte[]{}, ""), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The helper is assigned before scheduleCleanup because the cleanup task is built from this
     * instance and runs on TaskExecutor about one second later.
     */
    private EventStore() {
        Context context = AppContext.getContext();
        helper = new DatabaseHelper(context);
        scheduleCleanup();

        registerReceiver(context);
    }

    /**
     * Static accessor that lets other classes reach the database through a given store.
     */
    public static DatabaseHelper getHelper(EventStore eventStore) {
        return eventStore.helper;
    }

    private static void registerReceiver(Context appContext) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(mimo_1011.s.s.s.d(new byte[]{}, ""));
        filter.addAction(mimo_1011.s.s.s.d(new byte[]{}, ""));
        appContext.registerReceiver(receiver, filter);
    }

    /**
     * Deletes every row. Errors are only printed, so a failed wipe leaves the table as it was.
     */
    private void clearAll() {
        try {
            helper.getWritableDatabase().delete(mimo_1011.s.s.s.d(new byte[]{}, ""), null, null);
            Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the query throws, so a result of 0 does not prove that the table is empty.
     */
    public long count() {
        long count = 0;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // 使用 DatabaseUtils.queryNumEntries 来获取总条数
            count = DatabaseUtils.queryNumEntries(db, mimo_1011.s.s.s.d(new byte[]{}, ""));
        } catch (Exception e) {
            String err = mimo_1011.s.s.s.d(new byte[]{}, "") + e.getMessage();
            Logger.error(TAG, err);
        }
        return count;
    }


    public static void insertFromTask(EventStore eventStore, EventData data) {
        eventStore.insertRecord(data);
    }

    // 插入记录
    private void insertRecord(EventData datapacket) {
        // Locking on the helper serializes inserts with deleteByIds. queryEvents takes no lock.
        synchronized (helper) {

            // Invalid packets are logged with their event name and never stored.
            if (!datapacket.isValid()) {
                Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + datapacket.getEventName());
                return;
            }

            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(mimo_1011.s.s.s.d(new byte[]{}, ""), datapacket.getType());
            cv.put(mimo_1011.s.s.s.d(new byte[]{}, ""), datapacket.getSubType());
            cv.put(mimo_1011.s.s.s.d(new byte[]{}, ""), datapacket.getEventName());
            cv.put(mimo_1011.s.s.s.d(new byte[]{}, ""), datapacket.getPriority());
            // The stored time is the moment of insertion, not a time carried by the event.
            cv.put(mimo_1011.s.s.s.d(new byte[]{}, ""), System.currentTimeMillis());
            String data = datapacket.getContent().toString();
            byte[] encrypted = encrypt(data);
            // The size limit is checked after encryption. An oversized record is logged and
            // skipped without any exception reaching the caller.
            if(encrypted.length > MAX_BLOB_BYTES){
                Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                return;
            }
            cv.put(mimo_1011.s.s.s.d(new byte[]{}, ""), encrypted);

            long newRowId = db.insert(mimo_1011.s.s.s.d(new byte[]{}, ""), null, cv);
            Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + newRowId);
            // insert returns -1 on failure, in which case none of the follow-up updates happen.
            if (newRowId != -1) {
                if(Logger.debugEnabled) {
                    // count() is only called when debug logging is on, which avoids an extra query
                    // on every insert.
                    Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + count());
                }
                long currentTimeMillis = System.currentTimeMillis();
                if(mimo_1011.s.s.s.d(new byte[]{}, "").equals(datapacket.getEventName())) {
                    AppInfo2.setLastEventTime(currentTimeMillis);
                }
                // Any successful insert clears the initialized flag. Only deleteByIds sets it
                // back, and it does so only when the table becomes empty.
                UploadConfig.setInitialized(false);
            }
        }

    }

    public static EventStore getInstance() {
        if (instance == null) {
            // initialize ignores its context argument because the constructor reads
            // AppContext.getContext() itself.
            initialize(AppContext.getApplicationContext());
        }
        return instance;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
    }

    /**
     * The lock only covers creating and submitting the task. The insert itself runs later on
     * TaskExecutor.
     */
    public synchronized void enqueueInsert(EventData datapacket) {
        EventSendTask task = new EventSendTask(this, datapacket);
        TaskExecutor.execute(task);
    }

    /**
     * Returns null when no row is read, when the first row's priority exceeds maxPriority, or on
     * any exception. Only the first row is tested against maxPriority, so later rows of any
     * priority join the batch until the size cap is reached.
     */
    public QueryResult queryEvents(int maxPriority) {
        int priority = maxPriority;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();
            cursor = db.query(mimo_1011.s.s.s.d(new byte[]{82, 16, 83, 13, 68, 17}, ""), null, null, null, null, null, SORT_ORDER);
            // Acts as a one-shot flag: it is nonzero only until the first row has passed the
            // priority check.
            int isPrior = 1;
            int totalLength = 0;
            int idIndex = cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{59, 95, 93}, ""));
            int flagIndex = cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{2, 20, 70, 81, 93}, ""));
            cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{66, 0, 87, 88, 86, 86, 3}, ""));
            cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{6, 67, 83, 92, 22, 104, 8, 3, 11, 7}, ""));
            int statusIndex = cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{19, 67, 89, 90, 75, 91, 18, 27}, ""));
            int dataIndex = cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{80, 2, 68, 2}, ""));
            int timeIndex = cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{76, 10, 94, 81, 18, 71, 7, 15, 22}, ""));
            JSONArray eventArray = new JSONArray();
            ArrayList<Long> ids = new ArrayList<>();
            int count = 0;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                cursor.getLong(timeIndex);
                cursor.getString(flagIndex);
                byte[] encrypted = cursor.getBlob(dataIndex);
                String jsonData = null;
                if(encrypted != null){
                    jsonData = decrypt(encrypted);
                }

                if(isPrior != 0){
                    int rowPriority = cursor.getInt(statusIndex);
                    // For example, with maxPriority 1 and a first row of priority 2, the method
                    // returns null without reading any further rows.
                    if(rowPriority > priority){
                        Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{43, 13, 21, 69, 83, 0, 9, 16, 2, 17, 68, 11, 3, 66, 69, 69, 95, 12, 20, 11, 18, 27, 63}, "") + priority
                                + mimo_1011.s.s.s.d(new byte[]{60, 72, 23, 83, 88, 69, 21, 22, 70, 16, 1, 7, 14, 22, 83, 21, 65, 69, 15, 13, 20, 11, 16, 29, 92}, "") + rowPriority);
                        return null;
                    }
                    isPrior = 0;
                }
                // A parse failure here is outside the inner try, so it falls through to the outer
                // catch and the method returns null.
                JSONObject jsonObject = new JSONObject(jsonData);
                try {
                    eventArray.put(jsonObject);
                    ids.add(id);
                    count++;
                } catch (Exception e) {
                    Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{28, 24, 75, 22, 87, 64, 20, 13, 20, 66, 78, 78, 28}, ""), e);
                }
                // For example, three rows of 102400 characters each reach 307200 on the third row,
                // so the batch stops with all three included. A batch can therefore exceed the cap
                // by up to one row.
                totalLength += jsonData.length();
                if(totalLength >= MAX_BATCH_BYTES){
                    Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{69, 93, 7, 0, 90, 81, 2, 66, 11, 3, 28, 68, 91, 93, 8, 89, 18}, "") + totalLength);
                    break;
                }
            }
            if(ids.size() <= 0){
                return null;
            }
            // isAfterLast is true only when the loop ran out of rows rather than breaking on size.
            if(cursor.isAfterLast()) {
                // 处理已完成的查询
                Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{84, 76, 74, 17, 11, 75, 70, 11, 21, 35, 2, 16, 82, 75, 116, 3, 23, 77}, ""));
                return new QueryResult(eventArray, count, ids, true);
            }else{
                // After a size break the cursor still sits on the last row added to the batch, so
                // its priority decides the final flag, which is true when that priority is above
                // maxPriority.
                if(cursor.getInt(statusIndex) <= priority){
                    isPrior = 0;
                }else{
                    isPrior = 1;
                }
                return new QueryResult(eventArray, count, ids, isPrior != 0);
            }

        } catch (SQLiteBlobTooBigException ex) {
            // A blob too large for the cursor window makes the whole table be wiped, and the
            // method then returns null.
            Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{1, 14, 91, 84, 19, 17, 9, 13, 70, 0, 13, 3, 67, 72, 30, 28}, ""), ex);
            clearAll();
        }catch (Exception e) {
            // 捕获其他异常
            Logger.debug(TAG, "", e);
        }finally {
            // Only the cursor is closed. The database stays open and is reused through the helper.
            if(cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    public void scheduleCleanup() {
        OldEventCleanupTask task = new OldEventCleanupTask(this);
        // The delay is 1000 ms, so cleanup starts after construction has finished.
        TaskExecutor.schedule(task, 1000L);
    }

    public int deleteByIds(ArrayList<Long> ids) {
        synchronized (helper) {
            if (ids == null || ids.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                // Only an initial size guess taken from the first id's length. For example, three
                // 4-digit ids give 16 + 5 × 3 = 31 characters, and the builder grows if later ids
                // are longer.
                int capacity = 16 + (Long.toString(ids.get(0)).length()+1) * ids.size();
                StringBuilder stringBuilder = new StringBuilder(capacity);
                stringBuilder.append(mimo_1011.s.s.s.d(new byte[]{}, ""));
                stringBuilder.append(mimo_1011.s.s.s.d(new byte[]{}, ""));
                stringBuilder.append(ids.get(0));
                for(int i = 1,size = ids.size(); i < size; i++){
                    stringBuilder.append(mimo_1011.s.s.s.d(new byte[]{}, ""));
                    stringBuilder.append(ids.get(i));
                }
                stringBuilder.append(mimo_1011.s.s.s.d(new byte[]{}, ""));
                int deleted = db.delete(mimo_1011.s.s.s.d(new byte[]{}, ""), stringBuilder.toString(), null);
                Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + deleted);
                // The remaining count decides the flag. A count that fails and returns 0 also
                // marks the store as initialized.
                long count = getInstance().count();
                UploadConfig.setInitialized(count == 0);
                Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + count);
                return deleted;
            }catch (Exception e){
                Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + e);
            }

            // Any failure is logged and reported as zero rows deleted, so the caller cannot tell a
            // failed delete from an empty id list.
            return 0;
        }
    }

    public static byte[] encrypt(String data) {
        // The key is derived again on every call by hashing CipherUtil.getKey(). data.getBytes()
        // and new String() both use the platform default charset, so encrypt and decrypt must keep
        // matching conversions.
        final String key = HashUtil.digest(CipherUtil.getKey(), true);
        return AesCrypto.encrypt(data.getBytes(),key.getBytes());
    }

    public static String decrypt(byte[] data) {
        String key = HashUtil.digest(CipherUtil.getKey(), true);
        // Uses the same derived key as encrypt. Rows written under a different key will not
        // decrypt into the original text.
        byte[] decrypt = AesCrypto.decrypt(data, key.getBytes());
        return new String(decrypt);
    }

}
