/*
 * Uploads stored events to a server and feeds the result back into retry scheduling. One instance,
 * built through the holder class, starts a HandlerThread and binds a RetryHandler to its looper,
 * and that handler calls processCache on its own thread. processCache reads a batch from
 * EventStore, turns it into JSON, gzips it, AES-encrypts it with a key taken from
 * SecureConfigStore and posts it through HttpHelper. A batch is deleted from the store only after
 * the server's reply counts as success, so a failed upload leaves its events in place for the next
 * attempt.
 */
package com.xiaomi.onetrack.scheduler2;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.crypto.AesCrypto;
import com.xiaomi.onetrack.crypto.CipherUtil;
import com.xiaomi.onetrack.crypto.SecureConfigStore;
import com.xiaomi.onetrack.net.HttpHelper;
import com.xiaomi.onetrack.util.AppConfig;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneTrackManager {
    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String RESPONSE_CODE_KEY = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String FIRST_PARAM = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String SECOND_PARAM = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String THIRD_PARAM = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String CHARSET = mimo_1011.s.s.s.d(new byte[]{}, "");
    private RetryHandler handler;

    public static OneTrackManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void initHandler() {
        // getLooper returns null for a HandlerThread that has not been started, so start must come
        // before the handler is built.
        HandlerThread thread = new HandlerThread(mimo_1011.s.s.s.d(new byte[]{}, ""));
        thread.start();
        handler = new RetryHandler(thread.getLooper());
    }

    private OneTrackManager() {
        initHandler();
    }

    /**
     * Synchronized, so callers on different threads run the handler's check-then-schedule steps
     * one at a time; scheduleTask takes no such lock.
     */
    public synchronized void scheduleMessage(int messageType, boolean isUrgent) {
        if (handler != null) {
            handler.scheduleMessage(messageType, isUrgent);
        } else {
            Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
        }
    }

    /**
     * Returns true only when the reply parses as JSON and its code field is 0, and in that case
     * the whole reply object goes to ConfigManager. optInt yields 0 when the field is absent or
     * not numeric, so such a reply also takes the success branch. Code -3 starts a new
     * SecureConfigStore fetch but still returns false, as do all other codes and unparsable text.
     */
    private boolean handleResponse(String response) {
        boolean result = false;
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt(RESPONSE_CODE_KEY);
            if (code == 0) {
                Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                ConfigManager.getInstance().sendEvent(json);
                result = true;
            } else if (code == -3) {
                Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                SecureConfigStore.getInstance().fetchConfig();
            } else {
                Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + code);
            }
        } catch (Exception e) {
            Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
        }
        return result;
    }

    public void scheduleTask(boolean isUrgent) {
        if (handler != null) {
            handler.scheduleTask(isUrgent);
        } else {
            Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
        }
    }

    // Uploads cached events batch by batch until the store reports the last batch.
    public boolean processCache(int messageType) {
        Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
        QueryResult result;
        do {
            // A null result means nothing is stored for this type, and the run ends as a success.
            result = EventStore.getInstance().queryEvents(messageType);
            if (result == null) {
                Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + messageType);
                return true;
            }
            ArrayList<Long> ids = result.ids;
            boolean uploadSucceeded = uploadData(result.events);
            Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + uploadSucceeded);
            // A failed upload leaves the batch in the store, and false makes RetryHandler queue a
            // retry.
            if (!uploadSucceeded) {
                return false;
            }
            // Rows are removed only after the server accepted them. If none were deleted, the loop
            // stops instead of querying again with nothing removed, and the run still reports
            // success.
            int deletedRows = EventStore.getInstance().deleteByIds(ids);
            if (deletedRows == 0) {
                Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), new Throwable());
                return true;
            }
        } while (!result.complete);
        Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + messageType);
        return true;
    }

    /**
     * Returns the result of handleResponse, so true means the server reported success. An empty
     * response, a rejected reply or any exception while compressing, encrypting or posting gives
     * false. If compression fails, encryptData returns null, reading its length throws, and the
     * catch turns that into false.
     */
    private boolean uploadData(JSONArray data) {
        boolean shouldQueryMore = false;
        try {
            String url = AppConfig.getInstance().getUrl();
            byte[] postBytes;
            String content = data.toString();
            Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + content);
            // Compression comes before encryption because encrypted bytes do not shrink under
            // gzip.
            postBytes = gzipCompress(content);
            byte[] encrypted = encryptData(postBytes);
            Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + content.length() + mimo_1011.s.s.s.d(new byte[]{}, "") + encrypted.length);
            String response = HttpHelper.postBytes(url, encrypted);
            Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + response);
            if (!TextUtils.isEmpty(response)) {
                shouldQueryMore = handleResponse(response);
            }
        }catch(Exception e){
            Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
        }
        return shouldQueryMore;
    }

    private static byte[] gzipCompress(String str) {
        ByteArrayOutputStream byteOut = null;
        GZIPOutputStream gzipOut = null;
        try {
            // The buffer's starting capacity is the uncompressed byte length, and it grows if the
            // output turns out larger.
            byteOut = new ByteArrayOutputStream(str.getBytes(CHARSET).length);
            gzipOut = new GZIPOutputStream(byteOut);
            gzipOut.write(str.getBytes(CHARSET));
            // finish flushes the remaining deflated data and the gzip trailer into byteOut;
            // without it toByteArray would return an incomplete stream.
            gzipOut.finish();
            return byteOut.toByteArray();
        } catch (Exception e) {
            Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + e.toString());
            // Null is returned instead of throwing, and encryptData checks for it.
            return null;
        } finally {
            IoUtils.closeQuietly(byteOut);
            IoUtils.closeQuietly(gzipOut);
        }
    }

    private byte[] encryptData(byte[] rawData) {
        if (rawData == null) {
            Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
            return null;
        }
        // The key comes from the first element of SecureConfigStore's values, converted by
        // CipherUtil, so that array must hold at least one element or this line throws.
        return AesCrypto.encrypt(rawData, CipherUtil.getKeyBytes(SecureConfigStore.getInstance().getValues()[0]));
    }

    /**
     * The holder idiom builds INSTANCE when this class is first initialized, on the first
     * getInstance call. JVM class initialization makes that construction happen once even with
     * concurrent callers.
     */
    public static class InstanceHolder {
        private static final OneTrackManager INSTANCE = new OneTrackManager();

        private InstanceHolder() {
        }

        public static OneTrackManager getInstance() {
            return INSTANCE;
        }
    }
}
