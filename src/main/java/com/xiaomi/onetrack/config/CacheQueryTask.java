/*
 * Looks up the cached config row for one domain and builds a CacheRecord from it. It runs as a
 * Callable, so a caller can submit it to an executor and read the result from a Future. The query
 * binds the domain as its only selection argument and reads the key, JSON, data and timestamp
 * columns of the first matching row. It derives the sample percentage from the parsed JSON. No
 * match or an early failure yields null, and the cursor is closed in every case.
 */
package com.xiaomi.onetrack.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.Callable;

import mimo_1011.strings.decoder.StringDecoder;

import org.json.JSONObject;

public class CacheQueryTask implements Callable<CacheRecord> {
    public final ConfigCache cache;
    public final String domain;

    public CacheQueryTask(ConfigCache cache, String domain) {
        this.cache = cache;
        this.domain = domain;
    }

    @Override
    public CacheRecord call() throws Exception {
        String selection = StringDecoder.decode(new byte[]{}, "");
        CacheRecord record = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ConfigCache.getDbHelper(cache).getWritableDatabase();
            String table = StringDecoder.decode(new byte[]{}, "");
            // The domain goes in as a bound argument rather than being spliced into the selection
            // text, so its characters are never parsed as SQL.
            cursor = db.query(table, null, selection, new String[]{domain}, null, null, null);
            int keyIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, ""));
            int jsonIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, ""));
            int dataIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, ""));
            int timeIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, ""));
            // only the first matching row is read
            if (cursor.moveToNext()) {
                record = new CacheRecord();
                record.key = cursor.getString(keyIdx);
                String json = cursor.getString(jsonIdx);
                // A null or empty JSON column leaves record.json null, and that null is what
                // getSamplePercent receives.
                if (!TextUtils.isEmpty(json)) {
                    record.json = new JSONObject(json);
                }
                record.samplePercent = ConfigCache.getSamplePercent(record.json);
                record.data = cursor.getString(dataIdx);
                record.timestamp = cursor.getLong(timeIdx);
            }
        } catch (Exception ex) {
            // If parsing the JSON column throws, the record already created is still returned,
            // holding only its key, with the other fields at their defaults. A failure before a
            // row is read returns null.
            Logger.log(StringDecoder.decode(new byte[]{}, ""), ex.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    // Close errors are caught here so that they cannot replace the record being
                    // returned.
                    cursor.close();
                } catch (Exception ex) {
                    Logger.log(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""));
                }
            }
        }
        return record;
    }
}
