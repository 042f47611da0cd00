/*
 * Coordinates caching of ad resources by URL. load marks a URL as in flight and hands it, with its
 * target path from the CacheStore, to an EventSender, which reports back through cacheCallback. On
 * success the callback clears the in-flight mark, may schedule a background disk removal, and
 * re-checks the store including disk; it then tells the registered CacheListeners that the URL
 * loaded or failed, recording events and diagnosis data on the way. resolveCachePath and hasCache
 * let callers query the store directly, with an optional lookup through
 * MsaDiskLruCacheProxyService. The store, observer, listener set and in-flight list are shared
 * between public callers and the callback.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.cache.MsaDiskLruCacheProxyService;
import com.miui.zeus.mimo.sdk.server.http.URLParser;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import mimo_1011.strings.codec.StringDecoder;

public class AdCacheManager {
    /**
     * Every method passes this to PatchProxy.proxy first; when the returned result reports
     * isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Each callback receives only the URL; both are invoked from the synchronized notify methods,
     * so they run while this manager's monitor is held.
     */
    public interface CacheListener {
        void onCacheFailed(String url);

        void onCacheLoaded(String url);
    }

    /**
     * May be null. resolveCachePath, getCachePath and queryCacheResult check for that and return
     * null or a failure result instead of reading it.
     */
    private CacheStore cacheStore;
    private EventSender cacheObserver;

    /**
     * Set semantics make adding the same listener twice a no-op, and iteration works on a
     * snapshot, so a listener may remove itself during a notification without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<CacheListener> cacheListeners = new CopyOnWriteArraySet();

    // keys whose download is still in flight
    private final List<String> loadingKeys = new CopyOnWriteArrayList();

    /**
     * The anonymous cacheCallback field is initialised before this constructor body runs, so the
     * observer is given a non-null callback here before any load can send it events.
     */
    public AdCacheManager(CacheStore cacheStore, EventSender cacheObserver) {
        this.cacheStore = cacheStore;
        this.cacheObserver = cacheObserver;
        if (cacheObserver != null) {
            cacheObserver.setListener(this.cacheCallback);
        }
    }

    /**
     * Returns the stored path if the store already has one. Otherwise, when checkDisk is set, it
     * asks the disk cache to load the entry by its cache key and then reads the store again. An
     * empty URL or a missing store gives null.
     */
    public String resolveCachePath(String url, boolean checkDisk) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, new Byte(checkDisk ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2356, new Class[]{String.class, Boolean.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (!TextUtils.isEmpty(url) && this.cacheStore != null) {
            String cachedPath = this.cacheStore.getCachedPath(url);
            if (cachedPath != null) {
                Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
                return cachedPath;
            }
            if (checkDisk) {
                try {
                    // A result code of 0 is taken as success; any other code is only logged, with
                    // the code appended, and the method still falls through to the final read.
                    int resultCode = new MsaDiskLruCacheProxyService(SdkContext.getContext()).loadCache(this.cacheStore.getCacheKey(url));
                    if (resultCode == 0) {
                        Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
                        getCachePath(url);
                        hasCache(url, true);
                    } else {
                        Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + resultCode);
                    }
                } catch (Throwable throwable) {
                    // Failures from the disk service are caught and logged here, so they never
                    // reach the caller; the final read then decides the result.
                    Logger.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + throwable.getMessage());
                }
            }
            // Read again because a successful loadCache may have made an entry available; if
            // nothing was found this is null, as on the early path.
            return this.cacheStore.getCachedPath(url);
        }
        return null;
    }

    /**
     * Returns at once; the removal runs on Executors.BACKGROUND, and its outcome is only logged,
     * never passed to listeners.
     */
    public void removeCacheAsync(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2360, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Executors.BACKGROUND.execute(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2368, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Uses the same getCacheKey mapping as resolveCachePath, so it targets the
                    // entry that loadCache would fetch for this URL.
                    int resultCode = new MsaDiskLruCacheProxyService(SdkContext.getContext()).removeCache(AdCacheManager.this.cacheStore.getCacheKey(url));
                    if (resultCode == 0) {
                        Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    } else {
                        Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + resultCode);
                    }
                } catch (Throwable throwable) {
                    Logger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + throwable.getMessage());
                }
            }
        });
    }

    /**
     * With no store the result is a failure tagged KEY_FAIL_WHEN_DOWNLOAD_COMMIT_FILE_CACHE;
     * otherwise the store's own checkCache answer is passed through unchanged.
     */
    private CacheResult<Boolean> queryCacheResult(String url, boolean checkDisk) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, new Byte(checkDisk ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2359, new Class[]{String.class, Boolean.TYPE}, CacheResult.class);
        if (proxy.isSupported) {
            return (CacheResult) proxy.result;
        }
        if (this.cacheStore == null) {
            return CacheResult.failure(DiagnosisStep.KEY_FAIL_WHEN_DOWNLOAD_COMMIT_FILE_CACHE, StringDecoder.decode(new byte[]{}, ""));
        }
        return this.cacheStore.checkCache(url, checkDisk);
    }

    /**
     * Synchronized on the same monitor as the notify methods, so adding or removing a listener
     * waits until a running notification has finished. A null listener is ignored.
     */
    public synchronized void addCacheListener(CacheListener cacheListener) {
        if (PatchProxy.proxy(new Object[]{cacheListener}, this, changeQuickRedirect, false, 2353, new Class[]{CacheListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (cacheListener != null) {
            this.cacheListeners.add(cacheListener);
        }
    }

    public synchronized void removeCacheListener(CacheListener cacheListener) {
        if (PatchProxy.proxy(new Object[]{cacheListener}, this, changeQuickRedirect, false, 2354, new Class[]{CacheListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (cacheListener != null) {
            this.cacheListeners.remove(cacheListener);
        }
    }

    /**
     * True only when the query succeeded and its data is true. For example, a missing store yields
     * a failure result and so false, as does a successful result carrying false.
     */
    public boolean hasCache(String url, boolean checkDisk) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, new Byte(checkDisk ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2358, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        CacheResult<Boolean> queryCacheResult = queryCacheResult(url, checkDisk);
        return queryCacheResult.isSuccess() && queryCacheResult.getData().booleanValue();
    }

    /**
     * An empty URL, or one already in loadingKeys, is dropped silently. With no observer the URL
     * is still added to loadingKeys, and nothing will remove it, so later loads of that URL return
     * early.
     */
    public void load(String url, @NonNull CacheRequest cacheRequest) {
        if (PatchProxy.proxy(new Object[]{url, cacheRequest}, this, changeQuickRedirect, false, 2355, new Class[]{String.class, CacheRequest.class}, Void.TYPE).isSupported || TextUtils.isEmpty(url) || this.loadingKeys.contains(url)) {
            return;
        }
        Logger.info(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + url
                + StringDecoder.decode(new byte[]{}, "") + cacheRequest.getTagId());
        // Added before onEvent is called, so a callback that arrives during onEvent finds the URL
        // present and can remove it.
        this.loadingKeys.add(url);
        EventSender cacheObserver = this.cacheObserver;
        if (cacheObserver != null) {
            cacheObserver.onEvent(url, this.cacheStore.getPath(url), cacheRequest);
        }
    }

    /**
     * Asks the store's getPath rather than getCachedPath as resolveCachePath does, and returns
     * null when no store was given.
     */
    public String getCachePath(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2357, new Class[]{String.class}, String.class);
        return proxy.isSupported ? (String) proxy.result : this.cacheStore != null ? this.cacheStore.getPath(url) : null;
    }

    /**
     * Logs the elapsed time as the current time minus startTime, for example 1250 - 1000 = 250 ms.
     * It then records a success event and calls onCacheLoaded on each non-null listener.
     */
    private synchronized void notifyCacheLoaded(String url, @NonNull CacheRequest cacheRequest, long startTime) {
        if (PatchProxy.proxy(new Object[]{url, cacheRequest, new Long(startTime)}, this, changeQuickRedirect, false, 2361, new Class[]{String.class, CacheRequest.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + url
                + StringDecoder.decode(new byte[]{}, "") + cacheRequest.getTagId()
                + StringDecoder.decode(new byte[]{}, "")
                + (System.currentTimeMillis() - startTime) + StringDecoder.decode(new byte[]{}, ""));
        EventRecorder.recordSuccess(cacheRequest.getTagId(), cacheRequest.getAdConfig(), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), startTime,
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
        for (CacheListener cacheListener : this.cacheListeners) {
            if (cacheListener != null) {
                cacheListener.onCacheLoaded(url);
            }
        }
    }

    /**
     * The diagnosis type chooses what is recorded: 0 records the step alone, 1 adds the code, and
     * 2 adds the detail code and message. Any other type records no diagnosis entry, but the
     * failure event and the listener calls still happen.
     */
    private synchronized void notifyCacheFailed(String url, @NonNull CacheRequest cacheRequest, long startTime, @NonNull DiagnosisStepResult diagnosisStepResult) {
        if (PatchProxy.proxy(new Object[]{url, cacheRequest, new Long(startTime), diagnosisStepResult}, this, changeQuickRedirect, false, 2362, new Class[]{String.class, CacheRequest.class, Long.TYPE, DiagnosisStepResult.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.error(LOG_TAG, StringDecoder.decode(new byte[]{}, "") + url
                + StringDecoder.decode(new byte[]{}, "") + cacheRequest.getTagId()
                + StringDecoder.decode(new byte[]{}, "") + diagnosisStepResult.getErrorMessage());
        if (diagnosisStepResult.getType() == 0) {
            DiagnosisRecorder.record(cacheRequest.getTagId(), DiagnosisInfo.create(diagnosisStepResult.getStep()));
        } else if (diagnosisStepResult.getType() == 1) {
            DiagnosisRecorder.record(cacheRequest.getTagId(), DiagnosisInfo.createWithCode(diagnosisStepResult.getStep(), diagnosisStepResult.getCode()));
        } else if (diagnosisStepResult.getType() == 2) {
            DiagnosisRecorder.record(cacheRequest.getTagId(), DiagnosisInfo.createWithDetail(diagnosisStepResult.getStep(), diagnosisStepResult.getDetailCode(), diagnosisStepResult.getDetailMessage()));
        }
        String tagId = cacheRequest.getTagId();
        URLParser.AdConfig adConfig = cacheRequest.getAdConfig();
        String stepName = diagnosisStepResult.getStep().name();
        // Code and message come from DiagnosisResultUtils, which derives them from the same
        // result, so the event matches the logged failure.
        String failCode = DiagnosisResultUtils.getCode(diagnosisStepResult);
        String failMessage = DiagnosisResultUtils.getMessage(diagnosisStepResult);
        EventRecorder.recordFailure(tagId, adConfig, StringDecoder.decode(new byte[]{}, ""), stepName, url, startTime, failCode, failMessage);
        for (CacheListener cacheListener : this.cacheListeners) {
            if (cacheListener != null) {
                cacheListener.onCacheFailed(url);
            }
        }
    }

    /**
     * Receives the observer's outcome for each load. Each branch removes the URL from loadingKeys
     * before notifying, so a listener that calls load again for the same URL is not blocked.
     */
    private final CacheCallback cacheCallback = new CacheCallback() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onFailure(String url, @NonNull CacheRequest cacheRequest, long startTime, @NonNull DiagnosisStepResult diagnosisStepResult) {
            if (PatchProxy.proxy(new Object[]{url, cacheRequest, new Long(startTime), diagnosisStepResult}, this, changeQuickRedirect, false, 2367, new Class[]{String.class, CacheRequest.class, Long.TYPE, DiagnosisStepResult.class}, Void.TYPE).isSupported) {
                return;
            }
            if (!AdCacheManager.this.loadingKeys.isEmpty()) {
                AdCacheManager.this.loadingKeys.remove(url);
            }
            AdCacheManager.this.hasCache(url, false);
            AdCacheManager.accessNotifyCacheFailed(AdCacheManager.this, url, cacheRequest, startTime, diagnosisStepResult);
        }

        @Override
        public void onSuccess(String url, @NonNull CacheRequest cacheRequest, long startTime) {
            if (PatchProxy.proxy(new Object[]{url, cacheRequest, new Long(startTime)}, this, changeQuickRedirect, false, 2366, new Class[]{String.class, CacheRequest.class, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // The removal is only scheduled here. It runs later on the background executor, while
            // this callback continues straight to the re-check.
            if (cacheRequest.shouldRemoveCache()) {
                AdCacheManager.this.removeCacheAsync(url);
            }
            if (!AdCacheManager.this.loadingKeys.isEmpty()) {
                AdCacheManager.this.loadingKeys.remove(url);
            }
            // Queries with checkDisk true. Only isSuccess is tested, not the Boolean data. A
            // failed query is turned into a failure notification that carries the query's step and
            // message wrapped in a Throwable.
            CacheResult queryCache = AdCacheManager.accessQueryCacheResult(AdCacheManager.this, url, true);
            if (queryCache.isSuccess()) {
                AdCacheManager.accessNotifyCacheLoaded(AdCacheManager.this, url, cacheRequest, startTime);
            } else {
                AdCacheManager.accessNotifyCacheFailed(AdCacheManager.this, url, cacheRequest, startTime, new DiagnosisStepResult(queryCache.getStep(), null, new Throwable(queryCache.getMessage())));
            }
        }
    };

    /**
     * The anonymous callback reaches the private notify and query methods through these static
     * helpers, which first offer the call to PatchProxy like every other method.
     */
    public static void accessNotifyCacheLoaded(AdCacheManager adCacheManager, String url, CacheRequest cacheRequest, long startTime) {
        if (PatchProxy.proxy(new Object[]{adCacheManager, url, cacheRequest, new Long(startTime)}, null, changeQuickRedirect, true, 2365, new Class[]{AdCacheManager.class, String.class, CacheRequest.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        adCacheManager.notifyCacheLoaded(url, cacheRequest, startTime);
    }

    public static void accessNotifyCacheFailed(AdCacheManager adCacheManager, String url, CacheRequest cacheRequest, long startTime, DiagnosisStepResult diagnosisStepResult) {
        if (PatchProxy.proxy(new Object[]{adCacheManager, url, cacheRequest, new Long(startTime), diagnosisStepResult}, null, changeQuickRedirect, true, 2364, new Class[]{AdCacheManager.class, String.class, CacheRequest.class, Long.TYPE, DiagnosisStepResult.class}, Void.TYPE).isSupported) {
            return;
        }
        adCacheManager.notifyCacheFailed(url, cacheRequest, startTime, diagnosisStepResult);
    }

    /**
     * The result is a raw CacheResult, so onSuccess reads it without the Boolean type argument.
     */
    public static CacheResult accessQueryCacheResult(AdCacheManager adCacheManager, String url, boolean checkDisk) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{adCacheManager, url, new Byte(checkDisk ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2363, new Class[]{AdCacheManager.class, String.class, Boolean.TYPE}, CacheResult.class);
        return proxy.isSupported ? (CacheResult) proxy.result : adCacheManager.queryCacheResult(url, checkDisk);
    }
}
