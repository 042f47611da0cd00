/*
 * Downloads a file through the system DownloadManager and reports its lifecycle to an
 * AppInstallListener. startDownload first looks for a file already saved under a hash of the URL
 * and reports it at once. Otherwise it enqueues a request and registers a DownloadObserver, which
 * queries the download's row on each change and maps the status to start, progress, paused,
 * success or failure callbacks through the static notify helpers. The task and its observer share
 * downloading, downloadId, filePath and status. Each dispatch skips a null callback, so
 * setCallback must come before startDownload for any event to be delivered.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

@SuppressLint("Range")
public class DownloadTask implements Task {
    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    /**
     * Same value as DownloadManager.STATUS_SUCCESSFUL, which status holds after a completed
     * download.
     */
    public static final int STATUS_SUCCESS = 8;
    private Context context;
    private DownloadManager downloadManager;
    private AppInstallListener callback;
    /**
     * False until the first running event, so that event reports onDownloadStarted and later
     * running events report progress; success and failure reset it.
     */
    public boolean downloading;
    /**
     * Zero means there is nothing to remove: either nothing was enqueued or the download already
     * succeeded.
     */
    private long downloadId;
    private Handler handler;
    /**
     * Set either when an existing file is reused or when the download succeeds; install reads it.
     */
    public String filePath;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last DownloadManager status the observer read; it starts at 1, the pending value.
     */
    public int status = 1;

    public DownloadTask(Context context) {
        // The application context is held so the long-lived observer does not keep a caller's
        // Activity alive.
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) this.context.getSystemService(mimo_1011.s.s.s.d(new byte[]{}, ""));
        this.downloading = false;
        // The observer is built on this main-looper handler, so its onChange calls, and with them
        // every listener callback it triggers, run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setCallback(AppInstallListener appInstallListener) {
        this.callback = appInstallListener;
    }

    public void startDownload(String url, String title) {
        // When the proxy reports the call as supported, the body is skipped; every method below
        // opens with the same check under its own number.
        if (PatchProxy.proxy(new Object[]{url, title}, this, changeQuickRedirect, false, 2086,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        // A missing download directory or an empty URL fails at once with code -100, and nothing
        // is enqueued.
        if (FileDirs.getDownloadDir(this.context) == null || TextUtils.isEmpty(url)) {
            AppInstallListener appInstallListener = this.callback;
            if (appInstallListener != null) {
                appInstallListener.onDownloadFailed(this, -100);
            }
            return;
        }
        // A file already saved for this URL is reported through onDownloadSuccess and no new
        // download starts.
        if (reuseLocalFile(url)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // An empty title falls back to the current time in milliseconds, as text.
        request.setTitle(TextUtils.isEmpty(title) ? String.valueOf(System.currentTimeMillis()) : title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The file name is the URL's hash plus a fixed suffix. reuseLocalFile and the observer
        // build it the same way, so a later call with the same URL finds this file.
        request.setDestinationInExternalFilesDir(this.context, mimo_1011.s.s.s.d(new byte[]{}, ""), HashUtils.hashString(url) + mimo_1011.s.s.s.d(new byte[]{}, ""));
        // The returned id is what cancel removes and what the observer filters its query by.
        this.downloadId = this.downloadManager.enqueue(request);
        // Registered with notifyForDescendants set to true. The observer unregisters itself on
        // success, on failure, or when the row is gone.
        this.context.getContentResolver().registerContentObserver(Uri.parse(mimo_1011.s.s.s.d(new byte[]{}, "")), true, new DownloadObserver(this.downloadId, HashUtils.hashString(url) + mimo_1011.s.s.s.d(new byte[]{}, "")));
    }

    @Override // com.miui.zeus.mimo.sdk.Task
    public void pause() {
    }

    @Override // com.miui.zeus.mimo.sdk.Task
    public void resume() {
    }

    @Override // com.miui.zeus.mimo.sdk.Task
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2085, new Class[0], void.class).isSupported) {
            return;
        }
        // Skipped when the id is 0, which is the case before any enqueue or after success clears
        // it.
        if (this.downloadId != 0) {
            this.downloadManager.remove(this.downloadId);
        }
    }

    public void install() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2088, new Class[0], void.class).isSupported) {
            return;
        }
        // Does nothing when no file exists at filePath, including before any download has
        // finished.
        if (FileUtils.exists(this.filePath)) {
            AndroidUtils.installApk(this.context, this.filePath);
        }
    }

    /**
     * Returns true after reporting success with an existing path. It returns false when the
     * directory is unavailable or no file exists, which tells startDownload to enqueue a new
     * download.
     */
    private boolean reuseLocalFile(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2087,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String fileName = HashUtils.hashString(url) + mimo_1011.s.s.s.d(new byte[]{}, "");
        String dir = FileDirs.getDownloadDir(this.context);
        if (dir != null) {
            String path = dir + mimo_1011.s.s.s.d(new byte[]{}, "") + fileName;
            if (FileUtils.exists(path)) {
                this.filePath = path;
                dispatchFileReady(path);
                return true;
            }
        }
        return false;
    }

    private void dispatchStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2089, new Class[0], void.class).isSupported) {
            return;
        }
        AppInstallListener appInstallListener = this.callback;
        if (appInstallListener != null) {
            appInstallListener.onDownloadStarted(this);
        }
    }

    /**
     * Called for the paused status, which it forwards as onDownloadPaused.
     */
    private void dispatchComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2090, new Class[0], void.class).isSupported) {
            return;
        }
        AppInstallListener appInstallListener = this.callback;
        if (appInstallListener != null) {
            appInstallListener.onDownloadPaused(this);
        }
    }

    private void dispatchProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 2091,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        AppInstallListener appInstallListener = this.callback;
        if (appInstallListener != null) {
            appInstallListener.onDownloadProgress(this, progress);
        }
    }

    /**
     * Logs a warning and reports -100, the same code startDownload uses when it rejects its input
     * early.
     */
    private void dispatchFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2093, new Class[0], void.class).isSupported) {
            return;
        }
        Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
        AppInstallListener appInstallListener = this.callback;
        if (appInstallListener != null) {
            appInstallListener.onDownloadFailed(this, -100);
        }
    }

    private void dispatchFileReady(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 2092, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        AppInstallListener appInstallListener = this.callback;
        if (appInstallListener != null) {
            appInstallListener.onDownloadSuccess(this, path);
        }
    }

    /**
     * Watches one download id and carries the file name that is joined to the download directory
     * on success.
     */
    public class DownloadObserver extends ContentObserver {
        public static ChangeQuickRedirect changeQuickRedirect;
        private long downloadId;
        private String fileName;

        public DownloadObserver(long downloadId, String fileName) {
            // Passing the task's handler makes onChange arrive on the main thread.
            super(DownloadTask.this.handler);
            this.downloadId = downloadId;
            this.fileName = fileName;
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange, Uri uri) {
            if (PatchProxy.proxy(new Object[]{new Byte(selfChange ? (byte) 1 : (byte) 0), uri}, this, changeQuickRedirect, false,
                    2099, new Class[]{boolean.class, Uri.class}, void.class).isSupported) {
                return;
            }
            super.onChange(selfChange, uri);
            // Every change, whatever its URI, leads to a fresh query of this download's row.
            queryStatus();
        }

        private void queryStatus() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2100, new Class[0], void.class).isSupported) {
                return;
            }
            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(this.downloadId);
                cursor = DownloadTask.this.downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    long downloadedBytes = cursor.getLong(cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{}, "")));
                    long totalBytes = cursor.getLong(cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{}, "")));
                    int status = cursor.getInt(cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{}, "")));
                    Logger.debug(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), Integer.valueOf(status));
                    switch (status) {
                        case DownloadManager.STATUS_RUNNING:
                            Logger.debug(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                            if (DownloadTask.this.downloading) {
                                Logger.debug(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), Long.valueOf(downloadedBytes), mimo_1011.s.s.s.d(new byte[]{}, ""), Long.valueOf(totalBytes));
                                if (totalBytes > 0) {
                                    // The percent is computed in long arithmetic and truncated.
                                    // For example, 2,500,000 of 10,000,000 gives 250,000,000 /
                                    // 10,000,000 = 25. The guard skips rows whose total is zero or
                                    // negative, which avoids dividing by zero.
                                    DownloadTask.notifyProgress(DownloadTask.this, (int) ((downloadedBytes * 100) / totalBytes));
                                }
                            } else {
                                // The first running event only sets the flag and reports the
                                // start; it reports no progress.
                                DownloadTask.this.downloading = true;
                                DownloadTask.notifyStart(DownloadTask.this);
                            }
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            DownloadTask.notifyComplete(DownloadTask.this);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            DownloadTask.this.downloading = false;
                            // The task's own id is cleared, so a later cancel keeps the file.
                            DownloadTask.this.downloadId = 0L;
                            Logger.info(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                            String dir = FileDirs.getDownloadDir(DownloadTask.this.context);
                            // With no download directory, onDownloadSuccess is never sent, yet the
                            // observer still unregisters below.
                            if (dir != null) {
                                DownloadTask.this.filePath = dir + mimo_1011.s.s.s.d(new byte[]{}, "") + this.fileName;
                                DownloadTask.notifyFileReady(DownloadTask.this, DownloadTask.this.filePath);
                            }
                            DownloadTask.this.context.getContentResolver().unregisterContentObserver(this);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            DownloadTask.this.downloading = false;
                            this.downloadId = 0L;
                            // The failure is reported and the observer stops listening, so no
                            // later status reaches the listener.
                            DownloadTask.notifyFailed(DownloadTask.this);
                            DownloadTask.this.context.getContentResolver().unregisterContentObserver(this);
                            break;
                        default:
                            break;
                    }
                    // Stored for every row that is found, including statuses the switch ignores,
                    // such as pending.
                    DownloadTask.this.status = status;
                } else if (cursor != null) {
                    // No row: the download was removed (cancelled), so nothing more will come.
                    DownloadTask.this.context.getContentResolver().unregisterContentObserver(this);
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed; an observer that throws before
                // unregistering stays registered for later changes.
                Logger.error(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception closeError) {
                        Logger.error(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), closeError);
                    }
                }
            }
        }
    }

    /**
     * These static accessors expose private state to code outside the instance.
     */
    public static DownloadManager getDownloadManager(DownloadTask downloadTask) {
        return downloadTask.downloadManager;
    }

    public static Context getContext(DownloadTask downloadTask) {
        return downloadTask.context;
    }

    public static Handler getHandler(DownloadTask downloadTask) {
        return downloadTask.handler;
    }

    /**
     * The notify helpers are static entry points the observer uses to reach the private dispatch
     * methods; each has its own proxy check.
     */
    public static void notifyComplete(DownloadTask downloadTask) {
        if (PatchProxy.proxy(new Object[]{downloadTask}, null, changeQuickRedirect, true, 2096, new Class[]{DownloadTask.class}, void.class).isSupported) {
            return;
        }
        downloadTask.dispatchComplete();
    }

    public static void notifyFailed(DownloadTask downloadTask) {
        if (PatchProxy.proxy(new Object[]{downloadTask}, null, changeQuickRedirect, true, 2097, new Class[]{DownloadTask.class}, void.class).isSupported) {
            return;
        }
        downloadTask.dispatchFailed();
    }

    public static void notifyFileReady(DownloadTask downloadTask, String path) {
        if (PatchProxy.proxy(new Object[]{downloadTask, path}, null, changeQuickRedirect, true, 2098,
                new Class[]{DownloadTask.class, String.class}, void.class).isSupported) {
            return;
        }
        downloadTask.dispatchFileReady(path);
    }

    public static void notifyProgress(DownloadTask downloadTask, int progress) {
        if (PatchProxy.proxy(new Object[]{downloadTask, new Integer(progress)}, null, changeQuickRedirect, true, 2094,
                new Class[]{DownloadTask.class, int.class}, void.class).isSupported) {
            return;
        }
        downloadTask.dispatchProgress(progress);
    }

    public static void notifyStart(DownloadTask downloadTask) {
        if (PatchProxy.proxy(new Object[]{downloadTask}, null, changeQuickRedirect, true, 2095, new Class[]{DownloadTask.class}, void.class).isSupported) {
            return;
        }
        downloadTask.dispatchStart();
    }

    public static String getTag() {
        return TAG;
    }
}
