package com.xiaomi.onetrack.config;

import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import mimo_1011.text.codec.StringDecoder;

public class SaveTask implements Runnable {

    public final ConfigManager2 manager;

    public final ArrayList list;

    public SaveTask(ConfigManager2 manager, ArrayList list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public void run() {
        if (Logger.DEBUG) {
            Logger.info(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + list);
        }
        ConfigManager2.saveConfigs(manager, list);
    }
}
