/*
 * Deletes the rows that match one key from a database reached through the given ConfigCache, with
 * the key bound as the only selection argument.
 */
package com.xiaomi.onetrack.config;

import android.database.sqlite.SQLiteDatabase;

import mimo_1011.text.codec.StringDecoder;

public class DeleteTask implements Runnable {
    public final ConfigCache cache;

    public final String key;

    public DeleteTask(ConfigCache cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public void run() {
        SQLiteDatabase db = null;
        try {
            db = ConfigCache.getDbHelper(cache).getWritableDatabase();
            String selection = StringDecoder.decode(new byte[]{}, "");

            // Errors from opening the database or from the delete are printed and swallowed, so
            // the caller is never told that a delete failed.
            db.delete(StringDecoder.decode(new byte[]{}, ""), selection, new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
