/*
 * Deletes stored events older than the start of the day seven days ago, then records whether the
 * store is now empty. The whole query, delete and count run while holding the lock of the
 * EventStore helper. A query runs first, and the delete is issued only when that query returns
 * rows. Afterwards UploadConfig's initialized flag is set to true exactly when the remaining count
 * is zero. Failures are logged as warnings, and the cursor is closed either way.
 */
package com.xiaomi.onetrack.scheduler2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

import mimo_1011.strings.decoder.StringDecoder;

public class OldEventCleanupTask implements Runnable {
    public final EventStore storage;

    public OldEventCleanupTask(EventStore storage) {
        this.storage = storage;
    }

    @Override
    public void run() {
        // Without a helper there is no database, so the task returns without touching the
        // initialized flag.
        if (EventStore.getHelper(storage) == null) {
            return;
        }
        Cursor cursor = null;
        synchronized (EventStore.getHelper(storage)) {
            try {
                SQLiteDatabase db = EventStore.getHelper(storage).getWritableDatabase();
                long deleteTime;
                String whereClause;
                String where;
                // start of the day seven days ago
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // This relies on Calendar's default lenient mode. On day 100 the day becomes 93,
                // and on January 3 it becomes -4, which resolves to late December of the year
                // before.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // The millisecond field is never reset, so the cutoff falls within the first
                // second of that day rather than at its exact start.
                deleteTime = calendar.getTimeInMillis();
                whereClause = StringDecoder.decode(new byte[]{}, "");
                where = Long.toString(deleteTime);
                cursor = db.query(StringDecoder.decode(new byte[]{}, ""),
                        new String[]{StringDecoder.decode(new byte[]{}, "")},
                        whereClause, new String[]{where}, null, null, StringDecoder.decode(new byte[]{}, ""));
                // The query only checks whether any row matches. The delete reuses the same clause
                // and bound cutoff value, so both statements select the same rows.
                if (cursor.getCount() != 0) {
                    int count = db.delete(StringDecoder.decode(new byte[]{}, ""), whereClause, new String[]{where});
                    Logger.log(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + count);
                }
                long remain = EventStore.getInstance().count();
                // Set to true only when no events remain after cleanup. Any leftover event sets it
                // to false.
                UploadConfig.setInitialized(remain == 0);
                Logger.log(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + remain);
            } catch (Exception e) {
                Logger.logWarning(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
