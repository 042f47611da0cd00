/*
 * Holds process-wide upload switches, decides whether uploads may run, and gives the wait before
 * each retry. isUploadAllowed needs both stored key values to be non-empty and the tag not to be
 * blacklisted. It returns false on any exception. enabled is a volatile flag, while initialized is
 * read and written under the class lock.
 */
package com.xiaomi.onetrack.config;

import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.SecureConfigStore;
import com.xiaomi.onetrack.util.CommonUtil;
import com.xiaomi.onetrack.util.Logger;

import mimo_1011.strings.decoder.StringDecoder;

public class UploadConfig {
    private static String tag = StringDecoder.decode(new byte[]{}, "");
    private static volatile boolean enabled = true;
    private static volatile boolean initialized = false;

    public static boolean isUploadAllowed() {
        boolean allowed = false;
        try {
            String[] generatedKeys = SecureConfigStore.getInstance().getValues();
            // Fewer than two stored values makes the index access throw, which the catch below
            // turns into false.
            boolean hasKeys = !TextUtils.isEmpty(generatedKeys[0]) && !TextUtils.isEmpty(generatedKeys[1]);
            boolean isBlackApp = CommonUtil.isBlacklisted(tag);
            allowed = hasKeys && !isBlackApp;
        } catch (Exception ex) {
            Logger.logWithThrowable(tag, StringDecoder.decode(new byte[]{}, ""), ex);
        }
        return allowed;
    }

    public static synchronized boolean getInitialized() {
        return initialized;
    }

    public static synchronized void setInitialized(boolean initialized) {
        UploadConfig.initialized = initialized;
    }

    public static boolean getEnabled() {
        return UploadConfig.enabled;
    }

    public static void setEnabled(boolean enabled) {
        UploadConfig.enabled = enabled;
    }

    /**
     * In debug mode no lookup happens and 0 is returned. Otherwise the map is keyed by attempt
     * number, retryCount plus one, so retryCount 0 reads entry 1. Any exception from the lookup
     * falls back to 60000 ms.
     */
    public static int getIntervalForAttempt(int retryCount) {
        int interval = 0;
        if (Logger.debugMode) {
            Logger.log(tag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            try {
                interval = CloudConfigManager.getIntervalMap().get(retryCount + 1);
            } catch (Exception ex) {
                // fall back to one minute
                interval = 60000;
            }
            Logger.log(tag, StringDecoder.decode(new byte[]{}, "") + interval);
        }
        return interval;
    }
}
