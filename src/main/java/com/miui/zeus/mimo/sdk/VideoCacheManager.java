/*
 * Manages a single disk LRU cache for ad videos, capped at 209,715,200 bytes (200 * 1024 * 1024),
 * which hands out proxy URLs for remote videos. getVideoPath returns a proxy URL and registers a
 * DownloadListener, while preload reads that same proxy URL on a background thread and passes a
 * completed file to verifyAndCommit. verifyAndCommit copies the file into another directory and
 * can ask AdCacheManager to remove its entry. The downloadStates map, keyed by the hashed URL,
 * links the two paths: preload sets it true and getVideoPath sets it false, which makes a running
 * preload stop reading.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.URLParser;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoCacheManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String logTag = mimo_1011.s.s.s.d(new byte[]{}, "");
    /**
     * Together with the next constant, used by isTemporaryFile to recognise cache files whose name
     * marks them as incomplete.
     */
    private static final String incompleteSuffix = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String incompleteSuffixAlt = mimo_1011.s.s.s.d(new byte[]{}, "");
    private DiskLruCache diskCache;
    private AdCacheManager sdkConfig;
    /**
     * Written from the calling thread and from background threads, hence the concurrent map. A
     * false value tells the preload loop for that URL to stop reading.
     */
    private Map<String, Boolean> downloadStates;

    public static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Built when SingletonHolder is first initialized, on the first get() call, which runs the
         * constructor below only once.
         */
        private static final VideoCacheManager INSTANCE = new VideoCacheManager();

        private SingletonHolder() {}

        public static VideoCacheManager get() {
            return INSTANCE;
        }
    }

    public static VideoCacheManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1861, new Class[0],
                VideoCacheManager.class);
        if (result.isSupported) {
            return (VideoCacheManager) result.result;
        }
        return VideoCacheManager.SingletonHolder.get();
    }

    public static String getLogTag() {
        return logTag;
    }

    private VideoCacheManager() {
        downloadStates = new ConcurrentHashMap<>();
        // The cache is built from AppRuntime's context, so that context must already be set before
        // the first getInstance call.
        diskCache = new DiskLruCache.Builder(AppRuntime.getContext())
                .maxCacheSize(200 * 1024 * 1024L)
                .keyGenerator(new CacheKeyGenerator())
                .build();
        sdkConfig = ConfigFactory.getCacheManager();
    }

    // 检查磁盘缓存是否已准备好
    public boolean isDiskCacheReady() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1865, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return diskCache.isReady();
    }

    public String getVideoPath(String videoUrl, boolean autoClean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{videoUrl, new Byte(autoClean ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 1862, new Class[]{String.class, boolean.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Setting false here makes a preload loop that is already reading the same URL break after
        // its next chunk.
        downloadStates.put(HashUtils.hashString(videoUrl), false);
        // A new listener is registered on each call. It unregisters itself only on error or on a
        // success callback with a non-temporary file.
        diskCache.registerListener(new DownloadListener(autoClean, videoUrl), videoUrl);
        return diskCache.getProxyUrl(videoUrl);
    }

    public File getCachedFile(String videoUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{videoUrl}, this, changeQuickRedirect, false, 1863,
                new Class[]{String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        // Returns null unless the cache reports the URL as fully cached.
        if (diskCache.isCached(videoUrl))
            return diskCache.getCacheFile(videoUrl);
        return null;
    }

    public void preload(BaseAdInfo baseAdInfo) {
        if (PatchProxy.proxy(new Object[]{baseAdInfo}, this, changeQuickRedirect, false, 1864, new Class[]{BaseAdInfo.class},
                void.class).isSupported) {
            return;
        }
        String videoUrl = baseAdInfo.getVideoUrl();
        // Both values are read before the task is queued, so the background thread works from
        // these captured copies.
        boolean autoClean = baseAdInfo.isUseMsaDiskLruCache();
        Executors.BACKGROUND.execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1870, new Class[0], void.class).isSupported) {
                    return;
                }
                String key = HashUtils.hashString(videoUrl);
                // Marks the URL as preloading. A later getVideoPath call can change this to false
                // while the loop is running.
                downloadStates.put(key, true);
                String proxyUrl = diskCache.getProxyUrl(videoUrl);
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(proxyUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream stream = new BufferedInputStream(conn.getInputStream());
                    byte[] buffer = new byte[8192];
                    // total starts at -1, so it stays -1 only when the first read already hits end
                    // of stream. Reads of 8192 and 100 bytes give 8291.
                    int count, total=-1;
                    while ((count = stream.read(buffer)) != -1) {
                        total += count;
                        // 值为false时停止预加载
                        Boolean isStopDownload = downloadStates.get(key);
                        // A missing entry does not stop the loop, and neither does true; only an
                        // explicit false does.
                        if (isStopDownload != null && !isStopDownload) break;
                    }
                    File file = diskCache.getCacheFile(videoUrl);
                    // An empty response deletes any cache file for the URL. Otherwise, including
                    // when the loop stopped early, the file is committed only if the cache reports
                    // the URL as complete and the file exists.
                    if(total == -1) {
                        if(file.exists())
                            file.delete();
                    } else if (diskCache.isCached(videoUrl) && file.exists()) {
                        Logger.log(logTag, mimo_1011.s.s.s.d(new byte[]{}, "") + file.getAbsolutePath());
                        verifyAndCommit(file, videoUrl, autoClean);
                    }
                } catch (Exception e) {
                } finally {
                    // Any exception ends the task without retrying, and the connection is closed
                    // in every case.
                    if(conn != null)
                        conn.disconnect();
                }
            }
        });
        String pageId = baseAdInfo.getUpId();
        URLParser.AdConfig config = baseAdInfo.getAdConfig();
        // The report is sent as soon as the task is queued, so this timestamp marks when
        // scheduling happened, not when the download finished.
        long startTime = System.currentTimeMillis();
        AdReporter.report(pageId, config, mimo_1011.s.s.s.d(new byte[]{}, ""), mimo_1011.s.s.s.d(new byte[]{}, ""), startTime, null);
    }

    // 根据文件后缀判断是否为临时文件
    private boolean isTemporaryFile(File cacheFile) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheFile}, this, changeQuickRedirect, false, 1866,
                new Class[]{File.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cacheFile.getName().endsWith(incompleteSuffix) || cacheFile.getName().endsWith(incompleteSuffixAlt);
    }

    private void verifyAndCommit(File tempFile, String videoUrl, boolean autoClean) {
        if (PatchProxy.proxy(new Object[]{tempFile, videoUrl, new Byte(autoClean ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                1867, new Class[]{File.class, String.class, boolean.class}, void.class).isSupported) {
            return;
        }
        Executors.BACKGROUND.execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1871, new Class[0], void.class).isSupported) {
                    return;
                }
                try {
                    // Copies the file into a FileDirs directory under its own name plus a fixed
                    // suffix. The cache lookups and log lines run only when the copy returns true.
                    boolean result = FileUtils.copyFile(
                            tempFile.getAbsolutePath(),
                            FileDirs.getDir(AppRuntime.getContext(), mimo_1011.s.s.s.d(new byte[]{}, "")),
                            tempFile.getName() + mimo_1011.s.s.s.d(new byte[]{}, "")
                    );
                    if (result) {
                        sdkConfig.getCachePath(videoUrl);

                        if(sdkConfig.hasCache(videoUrl, true)) {
                            Logger.log(logTag, mimo_1011.s.s.s.d(new byte[]{}, ""));
                        } else {
                            Logger.log(logTag, mimo_1011.s.s.s.d(
                                    new byte[]{},
                                    ""));
                        }
                    }
                    // Runs whether or not the copy succeeded. When autoClean is set and
                    // AdCacheManager resolves a non-empty path, that entry is removed
                    // asynchronously.
                    if(autoClean && !TextUtils.isEmpty(sdkConfig.resolveCachePath(videoUrl, false)))
                        sdkConfig.removeCacheAsync(videoUrl);
                } catch (Throwable th) {
                }
            }
        });
    }

    public static class CacheKeyGenerator implements KeyGenerator2{
        public static ChangeQuickRedirect changeQuickRedirect;

        private CacheKeyGenerator() {}

        @Override
        public String getCacheKey(String rawUrl) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{rawUrl}, this, changeQuickRedirect, false, 1874,
                    new Class[]{String.class}, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Keys are the hashed URL plus a fixed suffix, the same hash preload uses for its
            // downloadStates key. The private constructor limits creation to this enclosing class.
            return HashUtils.hashString(rawUrl) + mimo_1011.s.s.s.d(new byte[]{}, "");
        }
    }

    /**
     * An inner class that uses the enclosing manager's diskCache and verifyAndCommit. It keeps the
     * URL it was registered under so it can unregister itself later.
     */
    public class DownloadListener implements DownloadCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean autoClean;
        private String videoUrl;

        public DownloadListener(boolean autoClean, String videoUrl) {
            this.autoClean = autoClean;
            this.videoUrl = videoUrl;
        }

        @Override
        public void onDownloadSuccess(File cacheFile, String url, int duration) {
            if (PatchProxy.proxy(new Object[]{cacheFile, url, new Integer(duration)}, this, changeQuickRedirect, false, 1872,
                    new Class[]{File.class, String.class, int.class}, void.class).isSupported) {
                return;
            }
            // A temporary file only logs the reported duration and returns early, so the listener
            // stays registered and waits for a later success or error callback.
            if(isTemporaryFile(cacheFile)) {
                Logger.log(logTag, mimo_1011.s.s.s.d(new byte[]{}, "") + duration + mimo_1011.s.s.s.d(new byte[]{}, ""));
                return;
            }
            Logger.log(logTag, mimo_1011.s.s.s.d(new byte[]{}, "") + cacheFile.getAbsolutePath() + mimo_1011.s.s.s.d(new byte[]{}, "") + url);
            // The commit uses the URL from the callback, while unregistering uses the URL stored
            // when the listener was created.
            verifyAndCommit(cacheFile, url, autoClean);
            diskCache.unregisterListener(this, videoUrl);
        }

        @Override
        public void onDownloadError(Throwable th) {
            if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 1873, new Class[]{Throwable.class},
                    void.class).isSupported) {
                return;
            }
            Logger.log(logTag, mimo_1011.s.s.s.d(new byte[]{}, "") + th.getMessage());
            // On error the listener unregisters without retrying, so this request gets no further
            // callbacks.
            diskCache.unregisterListener(this, videoUrl);
        }
    }
}
