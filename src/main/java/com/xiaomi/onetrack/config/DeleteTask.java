package com.xiaomi.onetrack.config;

import android.database.sqlite.SQLiteDatabase;

import mimo_1011.text.codec.StringDecoder;

public class DeleteTask implements Runnable {
    public final ConfigManager2 manager;

    public final String key;

    public DeleteTask(ConfigManager2 manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        SQLiteDatabase db = null;
        try {
            db = ConfigManager2.getDbHelper(manager).getWritableDatabase();
            String selection = StringDecoder.decode(new byte[]{}, "");

            db.delete(StringDecoder.decode(new byte[]{}, ""), selection, new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
