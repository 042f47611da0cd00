/*
 * Runnable that passes a list to ConfigCache.saveConfigs, first logging the list when debug
 * logging is on.
 */
package com.xiaomi.onetrack.config;

import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import mimo_1011.text.codec.StringDecoder;

public class SaveTask implements Runnable {

    public final ConfigCache cache;

    public final ArrayList list;

    public SaveTask(ConfigCache cache, ArrayList list) {
        this.cache = cache;
        this.list = list;
    }

    @Override
    public void run() {
        if (Logger.DEBUG) {
            Logger.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + list);
        }
        // The list saved here is the same reference given to the constructor, not a copy.
        ConfigCache.saveConfigs(cache, list);
    }
}
