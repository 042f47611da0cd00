/*
 * Appends event/data pairs as encrypted, encoded lines to per-name log files under the app's files
 * directory, and reads them back or deletes them. A single lazily created instance owns a
 * background HandlerThread. scheduleWrite and scheduleDeleteFile post tasks to that thread, so
 * disk work happens off the caller's thread, while readEntries reads synchronously. Each line
 * holds a JSON object with the event and data keys, passed through EventStore.encrypt and then
 * CipherUtil.encode; readEntries reverses those two steps line by line. Every method turns the
 * given name into a file name through FILE_NAME_FORMAT, so writes, reads and deletes for one name
 * reach the same file.
 */
package com.xiaomi.onetrack.scheduler2;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.CipherUtil;
import com.xiaomi.onetrack.message.AppContext;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AsyncLogWriter {
    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String DIR_NAME = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static String FILE_NAME_FORMAT = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String KEY_EVENT = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String KEY_DATA = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static String THREAD_NAME = mimo_1011.s.s.s.d(new byte[]{}, "");
    /**
     * Volatile so that the double-checked locking in ensureInstance never hands another thread a
     * reference to a partly constructed object.
     */
    private static volatile AsyncLogWriter sInstance;
    /**
     * Stays null if the thread could not be started, and both schedule methods then drop their
     * requests without any logging.
     */
    private Handler handler;

    private AsyncLogWriter() { //private constructor
        try {
            // The thread is started here and never quit, so it lives as long as the process; its
            // looper runs posted tasks one at a time, in the order they were posted.
            HandlerThread thread = new HandlerThread(THREAD_NAME);
            thread.start();
            this.handler = new Handler(thread.getLooper());
        } catch (Throwable t) {
            String msg = mimo_1011.s.s.s.d(new byte[]{}, "") + t.getMessage();
            Logger.error(mimo_1011.s.s.s.d(new byte[]{}, ""), msg);
        }
    }

    /**
     * Static bridge that lets task classes reach the private writeEntry; it runs on whichever
     * thread calls it.
     */
    public static void writeFromHandler(AsyncLogWriter asyncLogWriter, String fileName, String event, String data) {
        asyncLogWriter.writeEntry(fileName, event, data);
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static void ensureInstance() {
        // double lock
        if (null == sInstance) {
            synchronized (AsyncLogWriter.class) {
                if (null == sInstance) {
                    sInstance = new AsyncLogWriter();
                }
            }
        }
    }

    /**
     * Resolved on every call rather than cached, so it always reflects the current context's files
     * directory.
     */
    private static String getLogDir() {
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + DIR_NAME;
    }

    public static AsyncLogWriter getInstance() {
        if (null == sInstance) {
            ensureInstance();
        }
        return sInstance;
    }

    /**
     * Empty names are ignored; the delete runs later on the handler thread, after any writes
     * posted before it.
     */
    public synchronized void scheduleDeleteFile(String fileName) {
        if (handler == null || TextUtils.isEmpty(fileName)) {
            return;
        }
        handler.post(new DeleteFileTask(this, fileName));
    }

    public void scheduleWrite(String fileName, String event, String data) {
        // Only the file name and the event must be non-empty; a null data value makes
        // JSONObject.put drop the data key from the stored entry.
        if (handler != null && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(event)) {
            handler.post(new WriteEntryTask(this, fileName, event, data));
        }
    }

    private synchronized void writeEntry(String fileName, String event, String data) {
        FileWriter writer = null;
        BufferedWriter bufferedWriter = null;
        try {
            String logFileName = String.format(FILE_NAME_FORMAT, fileName);
            File file = new File(getLogDir(), logFileName);
            // The missing parent directory is created first, because createNewFile fails when its
            // parent does not exist.
            if (!file.exists()) {
                if (file.getParentFile().exists()) {
                    file.createNewFile();
                } else {
                    new File(file.getParentFile().getAbsolutePath()).mkdirs();
                    file.createNewFile();
                }
            }
            JSONObject object = new JSONObject();
            object.put(KEY_EVENT, event);
            object.put(KEY_DATA, data);
            byte[] encryptedData = EventStore.encrypt(object.toString());
            // Append mode keeps earlier entries, and newLine ends each entry so readEntries can
            // recover entries one per readLine.
            writer = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(CipherUtil.encode(encryptedData));
            bufferedWriter.newLine();
        } catch (Throwable throwable) {
            Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + throwable.getMessage());
        } finally {
            // The buffered writer is closed first so its buffer flushes into the underlying writer
            // before that writer closes.
            IoUtils.closeQuietly(bufferedWriter);
            IoUtils.closeQuietly(writer);
        }
    }

    /**
     * Matching ignores case and stops at the first hit; a missing directory or file makes this a
     * no-op.
     */
    public synchronized void deleteFile(String fileName) {
        try {
            File logDir =  new File(getLogDir());
            if (!logDir.exists() || !logDir.isDirectory()) {
                return;
            }
            String logFileName = String.format(FILE_NAME_FORMAT, fileName);
            File[] files = logDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isFile()) {
                    continue;
                }
                if (files[i].getName().equalsIgnoreCase(logFileName)) {
                    files[i].delete();
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + ex.toString());
        }
    }

    /**
     * Returns null when the file is absent and an empty list when it is empty; if a line fails to
     * decode or parse, reading stops and the entries read so far are returned.
     */
    public static synchronized List<JSONObject> readEntries(String fileName) {
        List<JSONObject> events = null;
        File file = null;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            String logFileName = String.format(FILE_NAME_FORMAT, fileName);
            file = new File(getLogDir(), logFileName);
            if (!file.exists()) {
                return null;
            }
            events = new ArrayList<>();
            reader = new FileReader(file);
            bufferedReader = new BufferedReader(reader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                String eventStr = EventStore.decrypt(CipherUtil.decode(line));
                events.add(new JSONObject(eventStr));
            }
        } catch (Exception exception) {
            Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + exception.toString());
            exception.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(reader);
        }
        return events;
    }
}
