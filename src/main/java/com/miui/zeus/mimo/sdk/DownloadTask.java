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
    public static final int STATUS_SUCCESS = 8;
    private Context context;
    private DownloadManager downloadManager;
    private AppInstallListener callback;
    public boolean downloading;
    private long downloadId;
    private Handler handler;
    public String filePath;
    public static ChangeQuickRedirect changeQuickRedirect;
    public int status = 1;

    public DownloadTask(Context context) {
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) this.context.getSystemService(mimo_1011.s.s.s.d(new byte[]{}, ""));
        this.downloading = false;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setCallback(AppInstallListener appInstallListener) {
        this.callback = appInstallListener;
    }

    public void startDownload(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 2086,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        if (FileDirs.getDownloadDir(this.context) == null || TextUtils.isEmpty(str)) {
            AppInstallListener appInstallListener = this.callback;
            if (appInstallListener != null) {
                appInstallListener.onDownloadFailed(this, -100);
            }
            return;
        }
        if (reuseLocalFile(str)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(str));
        request.setTitle(TextUtils.isEmpty(str2) ? String.valueOf(System.currentTimeMillis()) : str2);
        request.setNotificationVisibility(0);
        request.setDestinationInExternalFilesDir(this.context, mimo_1011.s.s.s.d(new byte[]{}, ""), HashUtils.hashString(str) + mimo_1011.s.s.s.d(new byte[]{}, ""));
        this.downloadId = this.downloadManager.enqueue(request);
        this.context.getContentResolver().registerContentObserver(Uri.parse(mimo_1011.s.s.s.d(new byte[]{}, "")), true, new DownloadObserver(this.downloadId, HashUtils.hashString(str) + mimo_1011.s.s.s.d(new byte[]{}, "")));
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
        long j = this.downloadId;
        if (j != 0) {
            this.downloadManager.remove(j);
        }
    }

    public void install() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2088, new Class[0], void.class).isSupported) {
            return;
        }
        if (FileUtils.exists(this.filePath)) {
            AndroidUtils.installApk(this.context, this.filePath);
        }
    }

    private boolean reuseLocalFile(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 2087,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String str2 = HashUtils.hashString(str) + mimo_1011.s.s.s.d(new byte[]{}, "");
        String dir = FileDirs.getDownloadDir(this.context);
        if (dir != null) {
            String str3 = dir + mimo_1011.s.s.s.d(new byte[]{}, "") + str2;
            if (FileUtils.exists(str3)) {
                this.filePath = str3;
                dispatchFileReady(str3);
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

    private void dispatchComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2090, new Class[0], void.class).isSupported) {
            return;
        }
        AppInstallListener appInstallListener = this.callback;
        if (appInstallListener != null) {
            appInstallListener.onDownloadPaused(this);
        }
    }

    private void dispatchProgress(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 2091,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        AppInstallListener appInstallListener = this.callback;
        if (appInstallListener != null) {
            appInstallListener.onDownloadProgress(this, i);
        }
    }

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

    private void dispatchFileReady(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 2092, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        AppInstallListener appInstallListener = this.callback;
        if (appInstallListener != null) {
            appInstallListener.onDownloadSuccess(this, str);
        }
    }

    public class DownloadObserver extends ContentObserver {
        public static ChangeQuickRedirect changeQuickRedirect;
        private long downloadId;
        private String fileName;

        public DownloadObserver(long j, String str) {
            super(DownloadTask.this.handler);
            this.downloadId = j;
            this.fileName = str;
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean z, Uri uri) {
            if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), uri}, this, changeQuickRedirect, false,
                    2099, new Class[]{boolean.class, Uri.class}, void.class).isSupported) {
                return;
            }
            super.onChange(z, uri);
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
                    long j = cursor.getLong(cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{}, "")));
                    long j2 = cursor.getLong(cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{}, "")));
                    int i = cursor.getInt(cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{}, "")));
                    Logger.debug(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), Integer.valueOf(i));
                    // DownloadManager status codes: 2 running, 4 paused, 8 successful, 16 failed
                    switch (i) {
                        case 2:
                            Logger.debug(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                            if (DownloadTask.this.downloading) {
                                Logger.debug(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), Long.valueOf(j), mimo_1011.s.s.s.d(new byte[]{}, ""), Long.valueOf(j2));
                                if (j2 > 0) {
                                    DownloadTask.notifyProgress(DownloadTask.this, (int) ((j * 100) / j2));
                                }
                            } else {
                                DownloadTask.this.downloading = true;
                                DownloadTask.notifyStart(DownloadTask.this);
                            }
                            break;
                        case 4:
                            DownloadTask.notifyComplete(DownloadTask.this);
                            break;
                        case 8:
                            DownloadTask.this.downloading = false;
                            // The task's own id is cleared, so a later cancel keeps the file.
                            DownloadTask.this.downloadId = 0L;
                            Logger.info(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                            String dir = FileDirs.getDownloadDir(DownloadTask.this.context);
                            if (dir != null) {
                                DownloadTask.this.filePath = dir + mimo_1011.s.s.s.d(new byte[]{}, "") + this.fileName;
                                DownloadTask.notifyFileReady(DownloadTask.this, DownloadTask.this.filePath);
                            }
                            DownloadTask.this.context.getContentResolver().unregisterContentObserver(this);
                            break;
                        case 16:
                            DownloadTask.this.downloading = false;
                            this.downloadId = 0L;
                            DownloadTask.notifyFailed(DownloadTask.this);
                            DownloadTask.this.context.getContentResolver().unregisterContentObserver(this);
                            break;
                        default:
                            break;
                    }
                    DownloadTask.this.status = i;
                } else if (cursor != null) {
                    // No row: the download was removed (cancelled), so nothing more will come.
                    DownloadTask.this.context.getContentResolver().unregisterContentObserver(this);
                }
            } catch (Exception e) {
                Logger.error(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e2) {
                        Logger.error(DownloadTask.TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e2);
                    }
                }
            }
        }
    }

    public static DownloadManager getDownloadManager(DownloadTask downloadTask) {
        return downloadTask.downloadManager;
    }

    public static Context getContext(DownloadTask downloadTask) {
        return downloadTask.context;
    }

    public static Handler getHandler(DownloadTask downloadTask) {
        return downloadTask.handler;
    }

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

    public static void notifyFileReady(DownloadTask downloadTask, String str) {
        if (PatchProxy.proxy(new Object[]{downloadTask, str}, null, changeQuickRedirect, true, 2098,
                new Class[]{DownloadTask.class, String.class}, void.class).isSupported) {
            return;
        }
        downloadTask.dispatchFileReady(str);
    }

    public static void notifyProgress(DownloadTask downloadTask, int i) {
        if (PatchProxy.proxy(new Object[]{downloadTask, new Integer(i)}, null, changeQuickRedirect, true, 2094,
                new Class[]{DownloadTask.class, int.class}, void.class).isSupported) {
            return;
        }
        downloadTask.dispatchProgress(i);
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
