/*
 * Keeps one encrypted log file per calendar day and gates uploading of those logs with two static
 * flags. Events reach today's file either asynchronously through enqueueEvent, which hands them to
 * an EventTask on TaskExecutor, or synchronously through writeLog. readLogs returns up to the
 * newest 200 entries from today's file, and clearLogFiles deletes older files, or all of them.
 * hasData is raised by writes and non-empty reads and lowered when clearing leaves the directory
 * empty or missing. Together with uploading, it decides whether upload starts a new UploadTask.
 * All file work runs in static synchronized methods, so it shares one class lock.
 */
package com.xiaomi.onetrack.scheduler2;

import android.content.Context;

import com.xiaomi.onetrack.api.UploadCallback;
import com.xiaomi.onetrack.crypto.CipherUtil;
import com.xiaomi.onetrack.message.AppContext;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DailyLogFile {
    public static final long PRIORITY_LOW = 0;
    public static final long PRIORITY_HIGH = 1;
    public static final long PRIORITY_URGENT = 2;
    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String LOG_DIR_NAME = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static String FILE_NAME_FORMAT = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String KEY_EVENT = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String KEY_DATA = mimo_1011.s.s.s.d(new byte[]{}, "");
    /**
     * SimpleDateFormat is not thread-safe; every use shown here happens inside a static
     * synchronized method, so the shared class lock serializes it.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(mimo_1011.s.s.s.d(new byte[]{}, ""));
    private static boolean enabled = false;
    /**
     * Starts true so the first upload is allowed before any read. It is set true by a successful
     * write or a non-empty read, and set false only by clearLogFiles.
     */
    private static volatile boolean hasData = true;
    /**
     * Set true right before an UploadTask is handed to TaskExecutor, and cleared only through
     * setUploading(false).
     */
    private static volatile boolean uploading = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DailyLogFile.enabled = enabled;
    }

    /**
     * When no exception occurs, exactly one of the two marker files remains: one is created before
     * the other is deleted. If createNewFile throws, the opposite marker is left in place.
     */
    public static void toggleMarkerFile(boolean enable) {
        File activeFile = new File(AppContext.getContext().getFilesDir(), mimo_1011.s.s.s.d(new byte[]{}, ""));
        File inactiveFile = new File(AppContext.getContext().getFilesDir(), mimo_1011.s.s.s.d(new byte[]{}, ""));

        try {
            if (enable) {
                activeFile.createNewFile();
                if (inactiveFile.exists()) {
                    inactiveFile.delete();
                }
            } else {
                inactiveFile.createNewFile();
                if (activeFile.exists()) {
                    activeFile.delete();
                }
            }
        } catch (IOException e) {
            String msg = mimo_1011.s.s.s.d(new byte[]{}, "") + enable + mimo_1011.s.s.s.d(new byte[]{}, "");
            Logger.error(TAG, msg, e);
        }
    }


    /**
     * True while this marker file is absent, and upload only proceeds in that state.
     */
    public static boolean isFirstRun() {
        File file = new File(AppContext.getContext().getFilesDir(), mimo_1011.s.s.s.d(new byte[]{}, ""));
        return !file.exists();
    }

    /**
     * Returns the value just stored, so callers can use the call inline.
     */
    public static boolean setUploading(boolean uploading) {
        DailyLogFile.uploading = uploading;
        return uploading;
    }

    public static boolean canUpload() {
        return !uploading && hasData;
    }

    /**
     * Synchronized so that two callers cannot both pass canUpload and start two tasks; uploading
     * is set before the task is submitted.
     */
    public static synchronized void upload(UploadCallback callback) {
        if (!canUpload()) {
            return;
        }
        if (callback != null && isFirstRun()) {
            setUploading(true);
            TaskExecutor.execute(new UploadTask(callback));
        }
    }

    /**
     * Returns at once, without waiting for the write.
     */
    public static void enqueueEvent(String event, String data) {
        TaskExecutor.execute(new EventTask(event, data));
    }

    /**
     * Writes on the caller's thread and may block while another thread holds the class lock.
     */
    public static void writeLog(String event, String data) {
        writeEventToFile(event, data);
    }

    public static synchronized List<JSONObject> readLogs() {
        // Only today's file, named from the current date in the default time zone, is read; files
        // from earlier days are not included.
        String strFileDate = DATE_FORMAT.format(new Date());
        String logFileName = String.format(FILE_NAME_FORMAT, strFileDate);
        File file = new File(getLogDir(), logFileName);
        if (!file.exists()) {
            return null;
        }
        List<JSONObject> events = new ArrayList<>();
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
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
        // Keep only the most recent 200 entries.
        if (events.size() > 200) {
            // For example, 250 entries give subList(50, 250), which keeps indices 50 to 249, the
            // last 200 lines written.
            events = events.subList(events.size() -200, events.size());
        }
        // This only ever raises the flag; an empty read leaves it unchanged.
        if (events.size() > 0) {
            hasData = true;
        }
        return events;
    }

    /**
     * With false, today's file survives so later writes keep appending to it; for example, with
     * files for yesterday and today, only yesterday's is removed.
     */
    public static synchronized void clearLogFiles(boolean includingTodayLog) {
        try {
            File logDir =  new File(getLogDir());
            if (!logDir.exists() || !logDir.isDirectory()) {
                hasData = false;
                return;
            }
            //get today's log file name.
            String strDate = DATE_FORMAT.format(new Date());
            String todayLogFileName = String.format(FILE_NAME_FORMAT, strDate);
            File[] files = logDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isFile()) {
                    continue;
                }
                if (includingTodayLog || !files[i].getName().equalsIgnoreCase(todayLogFileName)) {
                    files[i].delete();
                }
            }
            // The directory is listed again after the deletions; a kept file for today or any
            // subdirectory leaves hasData unchanged.
            if (logDir.listFiles().length == 0) {
                hasData = false;
            }
        } catch (Exception e) {
            Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + e.toString());
            e.printStackTrace();
        }
    }

    private static synchronized void writeEventToFile(String event, String data) {
        String strFileDate = DATE_FORMAT.format(new Date());
        String logFileName = String.format(FILE_NAME_FORMAT, strFileDate);
        File file = new File(getLogDir(), logFileName);
        FileWriter writer = null;
        BufferedWriter bufferedWriter = null;
        try {
            // The first write of a day creates that day's file, and creates the directory too if
            // it is missing.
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
            // Opening in append mode with one entry per line lets readLogs recover the entries
            // with readLine.
            writer = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(CipherUtil.encode(encryptedData));
            bufferedWriter.newLine();
            // Set only after the line is written, so a write that throws leaves the flag as it
            // was.
            hasData = true;
        } catch (Exception exception) {
            Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + exception.toString());
            exception.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedWriter);
            IoUtils.closeQuietly(writer);
        }
    }

    /**
     * Computed on every call from the current context rather than cached.
     */
    private static String getLogDir() {
        Context context = AppContext.getContext();
        return context.getFilesDir().getAbsolutePath() + File.separator + LOG_DIR_NAME;
    }
}
