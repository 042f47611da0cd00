/*
 * Removes old rows from the store's database on whatever thread runs it. run() locks on the
 * store's database helper and computes a local-time cutoff. It queries the table for matching rows
 * and, only when the query returned any, deletes them with the same selection. Errors are logged
 * rather than thrown, and the cursor is closed on every path.
 */
package com.xiaomi.onetrack.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

import mimo_1011.string.decode.StringDecoder;

public class OldRecordCleaner implements Runnable {

    public final EventStore store;

    public OldRecordCleaner(EventStore store) {
        this.store = store;
    }

    // Deletes records created before midnight seven days ago.
    @Override
    public void run() {
        // Without a helper there is nothing to clean, and synchronizing on null below would throw.
        if (EventStore.getDbHelper(this.store) == null) {
            return;
        }
        // Holding the helper's monitor keeps this cleanup from overlapping any other code that
        // locks the same helper object.
        synchronized (EventStore.getDbHelper(this.store)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventStore.getDbHelper(this.store).getWritableDatabase();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Example: a run at 15:30 on day 100 yields day 93 at 00:00:00 once the lines
                // below zero the time. Calendar is lenient by default, so early in January a day
                // value of zero or less rolls back into the previous year.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long time = calendar.getTimeInMillis();
                String selection = StringDecoder.decode(new byte[]{}, "");
                String[] selectionArgs = {Long.toString(time)};
                String[] columns = {StringDecoder.decode(new byte[]{}, "")};
                cursor = db.query(StringDecoder.decode(new byte[]{}, ""),
                        columns, selection, selectionArgs, null, null,
                        StringDecoder.decode(new byte[]{}, ""));
                // The delete reuses the query's selection and arguments, so it only runs when the
                // query counted at least one matching row.
                if (cursor.getCount() != 0) {
                    int deleted = db.delete(StringDecoder.decode(new byte[]{}, ""),
                            selection, selectionArgs);
                    Logger.log(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + deleted);
                }
                if (Logger.debug) {
                    Logger.log(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")
                            + this.store.getDbName());
                }
            } catch (Exception e) {
                Logger.error(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + e);
            } finally {
                // The cursor is still null if opening the database or running the query threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
