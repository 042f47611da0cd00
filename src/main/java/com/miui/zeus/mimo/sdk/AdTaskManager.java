/*
 * Keeps one process-wide registry that maps each ad info to its download task, so repeated
 * requests for the same ad reuse one task. startDownload looks up or creates the task, wraps the
 * caller's listener in ListenerDelegate, and starts the download only when the task is not already
 * downloading; getTask reads the same map. removeTask hands the file deletion and map removal to
 * the shared task executor, so it returns before either has happened. ListenerDelegate logs each
 * callback and forwards only the download events to the wrapped listener. Each method first offers
 * the call to PatchProxy, and a supported result replaces the normal body.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mimo_1011.strings.codec.StringDecoder;

/**
 * 实例应该随着app进程一直存在，只要有活没，就可以管理着，不要跟任何app生命周期绑定
 */
public class AdTaskManager<T extends BaseAdInfo> {
    /**
     * Tag for every log line that ListenerDelegate writes, reached through getLogTag.
     */
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, "");
    // removeTask changes the map on the task executor while callers read and add on their own threads.
    private Map<T, DownloadTask> tasks = new ConcurrentHashMap<>();

    /**
     * volatile makes a thread that reads a non-null instance also see it fully constructed, which
     * the double-checked locking in getInstance depends on.
     */
    private static volatile AdTaskManager instance;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Private so that getInstance is the only way to obtain a manager.
     */
    private AdTaskManager() {

    }

    /**
     * Returns the manager's own map object, so the Runnable in removeTask reads and removes
     * entries in the live registry.
     */
    public static Map getTaskMap(AdTaskManager manager) {
        return manager.tasks;
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static AdTaskManager getInstance() {
        // When the patch proxy reports the call as supported, its result is returned instead of
        // the singleton below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2071, new Class[0],
                AdTaskManager.class);
        if (result.isSupported) {
            return (AdTaskManager) result.result;
        }
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two racing threads from each creating a manager.
        if (instance == null) {
            synchronized (AdTaskManager.class) {
                if (instance == null) {
                    instance = new AdTaskManager<>();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the task registered for this ad, creating and registering it on first use; the ad
     * info must be non-null, because both the map lookup and the URL and package reads need it.
     */
    public DownloadTask startDownload(Context context, T adInfo, AppInstallListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, adInfo, listener}, this, changeQuickRedirect,
                false, 2072, new Class[]{Context.class, BaseAdInfo.class, AppInstallListener.class},
                DownloadTask.class);
        if (result.isSupported) {
            return (DownloadTask) result.result;
        }
        // With a null listener no delegate is built, so an existing task keeps whatever callback
        // it already had.
        ListenerDelegate delegate = null;
        if (listener != null) {
            delegate = new ListenerDelegate(listener);
        }
        DownloadTask task = tasks.get(adInfo);
        if (task == null) {
            task = new DownloadTask(context);
            if (delegate != null) {
                task.setCallback(delegate);
            }
            tasks.put(adInfo, task);
        } else if (delegate != null) {
            // A new listener on an existing task replaces the one that it had.
            task.setCallback(delegate);
        }
        // While the downloading flag is set, a repeat call only swaps the listener; otherwise the
        // same task object is started with the ad's action URL and package name.
        if (!task.downloading) {
            task.startDownload(adInfo.getActionUrl(), adInfo.getPackageName());
        }
        return task;
    }

    /**
     * Returns null when no task was started for this ad or when its removal has already run.
     */
    public DownloadTask getTask(T adInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adInfo}, this, changeQuickRedirect, false, 2074,
                new Class[]{BaseAdInfo.class}, DownloadTask.class);
        if (result.isSupported) {
            return (DownloadTask) result.result;
        }
        return tasks.get(adInfo);
    }

    /**
     * 删除任务并删除包
     */
    public void removeTask(T adInfo) {
        if (PatchProxy.proxy(new Object[]{adInfo}, this, changeQuickRedirect, false, 2073,
                new Class[]{BaseAdInfo.class}, void.class).isSupported) {
            return;
        }
        // Returning here keeps a null key away from the map, which would throw on it.
        if (adInfo == null) {
            return;
        }

        // The work runs later on the executor, so getTask called right after removeTask can still
        // return the old task.
        Executors.TASK_EXECUTOR.execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2075, new Class[0],
                        void.class).isSupported) {
                    return;
                }
                // If no task is found, nothing is deleted. The task's file is deleted before its
                // entry is removed, so getTask keeps returning the task until the deletion has
                // finished.
                DownloadTask task = (DownloadTask) AdTaskManager.getTaskMap(AdTaskManager.this).get(adInfo);
                if (task != null) {
                    FileUtils.deleteFile(task.filePath);
                    AdTaskManager.getTaskMap(AdTaskManager.this).remove(adInfo);
                }
            }
        });
    }

    /**
     * Wraps a caller's listener. Download start, progress, pause, completion and failure are
     * logged and then forwarded; install events are only logged and onMessage does nothing.
     * startDownload builds it only around a non-null listener.
     */
    public static class ListenerDelegate implements AppInstallListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        private AppInstallListener listener;

        public ListenerDelegate(AppInstallListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInstallFailed(int reason) {
            if (PatchProxy.proxy(new Object[]{new Integer(reason)}, this, changeQuickRedirect, false, 2081,
                    new Class[]{int.class}, void.class).isSupported) {
                return;
            }
            // The failure reason is logged here and is not passed on to the wrapped listener.
            Logger.error(AdTaskManager.getLogTag(), StringDecoder.decode(new byte[]{}, "") + reason);
        }

        @Override
        public void onInstallStart() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2082, new Class[0],
                    void.class).isSupported) {
                return;
            }
            Logger.debug(AdTaskManager.getLogTag(), StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onDownloadProgress(DownloadTask downloadTask, int progress) {
            if (PatchProxy.proxy(new Object[]{downloadTask, new Integer(progress)}, this, changeQuickRedirect, false,
                    2078, new Class[]{DownloadTask.class, int.class}, void.class).isSupported) {
                return;
            }
            Logger.debug(AdTaskManager.getLogTag(), StringDecoder.decode(new byte[]{}, ""), progress);
            // Forwarded after logging, so the wrapped listener sees the same progress value that
            // was logged.
            listener.onDownloadProgress(downloadTask, progress);
        }

        @Override
        public void onInstallPending() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2084, new Class[0],
                    void.class).isSupported) {
                return;
            }
            Logger.debug(AdTaskManager.getLogTag(), StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onInstallSuccess() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2083, new Class[0],
                    void.class).isSupported) {
                return;
            }
            Logger.debug(AdTaskManager.getLogTag(), StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onDownloadFailed(DownloadTask downloadTask, String msg) {
            if (PatchProxy.proxy(new Object[]{downloadTask, msg}, this, changeQuickRedirect, false, 2079,
                    new Class[]{DownloadTask.class, String.class}, void.class).isSupported) {
                return;
            }
            Logger.debug(AdTaskManager.getLogTag(), StringDecoder.decode(new byte[]{}, ""), msg);
            // The message is logged and then passed unchanged to the wrapped listener.
            listener.onDownloadFailed(downloadTask, msg);
        }

        @Override
        public void onDownloadStart(DownloadTask downloadTask) {
            if (PatchProxy.proxy(new Object[]{downloadTask}, this, changeQuickRedirect, false, 2076,
                    new Class[]{DownloadTask.class}, void.class).isSupported) {
                return;
            }
            Logger.debug(AdTaskManager.getLogTag(), StringDecoder.decode(new byte[]{}, ""));
            listener.onDownloadStart(downloadTask);
        }

        @Override
        public void onDownloadComplete(DownloadTask downloadTask) {
            if (PatchProxy.proxy(new Object[]{downloadTask}, this, changeQuickRedirect, false, 2077,
                    new Class[]{DownloadTask.class}, void.class).isSupported) {
                return;
            }
            Logger.debug(AdTaskManager.getLogTag(), StringDecoder.decode(new byte[]{}, ""));
            listener.onDownloadComplete(downloadTask);
        }

        @Override
        public void onDownloadPause(DownloadTask downloadTask, int progress) {
            if (PatchProxy.proxy(new Object[]{downloadTask, new Integer(progress)}, this, changeQuickRedirect, false,
                    2080, new Class[]{DownloadTask.class, int.class}, void.class).isSupported) {
                return;
            }
            Logger.debug(AdTaskManager.getLogTag(), StringDecoder.decode(new byte[]{}, ""), progress);
            listener.onDownloadPause(downloadTask, progress);
        }


        @Override
        public void onMessage(String msg) {

        }
    }
}
