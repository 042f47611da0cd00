/*
 * Serves reads from a DataCache while a background thread fills it from a DataSource. read blocks
 * until the requested range is cached, the cache is completed or the proxy is cancelled, starting
 * a fetch thread when none is running and waiting on the wait lock in one-second steps. The fetch
 * thread resumes from the cached byte count, appends chunks under the write lock and wakes readers
 * after each chunk; its failures are counted and rethrown on the reading thread. Percentages go to
 * onPercent, which subclasses can override.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.util.concurrent.atomic.AtomicInteger;

import mimo_1011.text.codec.StringDecoder;

public class ProxyCache {
    private static final int ERROR_THRESHOLD = 1;
    private final DataCache cache;
    public volatile boolean cancelled;
    /**
     * Incremented by the fetch thread on any Throwable and drained by checkErrors on the reading
     * thread.
     */
    private final AtomicInteger errorCount;
    private volatile Thread fetchThread;
    /**
     * Last percent seen, -1 until the first report.
     */
    private volatile int progress;
    private final DataSource source;
    /**
     * Readers wait on wait; write keeps appends, completion and cancel from overlapping.
     */
    private final Object wait;
    private final Object write;

    /**
     * Static bridge that lets FetchTask run the private transfer.
     */
    public static void transferData(ProxyCache proxyCache) {
        proxyCache.transfer();
    }

    public ProxyCache(DataSource source, DataCache cache) {
        this.wait = new Object();
        this.write = new Object();
        this.progress = -1;
        this.source = Preconditions.checkNotNull(source);
        this.cache = Preconditions.checkNotNull(cache);
        this.errorCount = new AtomicInteger();
    }

    /**
     * Empty hook, so percentages go nowhere unless a subclass overrides it.
     */
    public void onPercent(int percent) {
    }

    private void closeSource() {
        try {
            if (this.source != null) {
                this.source.close();
            }
        } catch (Exception ignored) {
        }
    }

    private boolean isStopped() {
        return Thread.currentThread().isInterrupted() || this.cancelled;
    }

    private void finishProgress() {
        this.progress = 100;
        onPercent(this.progress);
    }

    private void transfer() {
        // Declared outside the try so the finally block can report the last offset; a length of -1
        // makes that report silent.
        long sourceLength = -1;
        long offset = 0;
        try {
            // Starting at the cached byte count resumes a partial download: with 16384 bytes
            // cached, the source opens at 16384.
            offset = this.cache.available();
            this.source.open(offset);
            sourceLength = this.source.length();
            byte[] buffer = new byte[8192];
            int readBytes;
            while ((readBytes = this.source.read(buffer)) != -1) {
                synchronized (this.write) {
                    // Checked under the write lock so that once cancel has returned, no more bytes
                    // are appended; returning here still runs the finally block.
                    if (isStopped()) {
                        return;
                    }
                    this.cache.append(buffer, readBytes);
                }
                offset += readBytes;
                notifyProgress(offset, sourceLength);
            }
            finalizeCache();
            finishProgress();
        } catch (Throwable e) {
            // Any failure, including one from finalizeCache, is only counted; the reader sees it
            // as an exception from checkErrors.
            this.errorCount.incrementAndGet();
        } finally {
            closeSource();
            // Readers are woken even after a failure or stop, so they re-check state instead of
            // waiting out the full second.
            notifyProgress(offset, sourceLength);
        }
    }

    private synchronized void startFetchThread() throws ProxyCacheException {
        // A new thread starts only when none exists or the last one has terminated; synchronized
        // keeps two readers from starting two threads at once.
        boolean readingInProgress = this.fetchThread != null && this.fetchThread.getState() != Thread.State.TERMINATED;
        if (!this.cancelled && !this.cache.isCompleted() && !readingInProgress) {
            this.fetchThread = new Thread(new FetchTask(), StringDecoder.decode(new byte[]{}, "") + this.source);
            this.fetchThread.start();
        }
    }

    private void finalizeCache() throws ProxyCacheException {
        synchronized (this.write) {
            // The cache is completed only when its size equals the source length and the transfer
            // was not stopped.
            if (!isStopped() && this.cache.available() == this.source.length()) {
                this.cache.complete();
            }
        }
    }

    private void waitForData() throws ProxyCacheException {
        synchronized (this.wait) {
            try {
                // The one-second timeout makes the read loop re-check state even if no
                // notification arrives.
                this.wait.wait(1000L);
            } catch (InterruptedException e) {
                throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, ""), e);
            }
        }
    }

    public void cancel() {
        synchronized (this.write) {
            try {
                this.cancelled = true;
                if (this.fetchThread != null) {
                    this.fetchThread.interrupt();
                }
                this.cache.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void checkErrors() throws ProxyCacheException {
        int errors = this.errorCount.get();
        if (errors >= 1) {
            // Resetting before throwing reports each batch of errors once; a later pass can start
            // a new fetch thread because the failed one has terminated.
            this.errorCount.set(0);
            throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + errors
                    + StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void onProgress(long offset, long total) {
        int percent = 100;
        boolean notify = true;
        boolean zeroLength = total == 0;
        if (!zeroLength) {
            // Offset 4096 of total 8192 gives 50; a zero total counts as 100.
            percent = (int) ((float) offset / total * 100.0f);
        }
        boolean percentChanged = percent != this.progress;
        // a negative total means the length is unknown
        if (total < 0) {
            // The percent is still stored below for an unknown length, but onPercent fires only
            // for a known length whose percent changed.
            notify = false;
        }
        if (notify && percentChanged) {
            onPercent(percent);
        }
        this.progress = percent;
    }

    private void notifyProgress(long offset, long total) {
        onProgress(offset, total);
        synchronized (this.wait) {
            this.wait.notifyAll();
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        ReadChecks.checkBuffer(buffer, offset, length);
        // Loops until offset + length bytes are cached (reading 100 bytes at offset 900 waits for
        // 1000 available), the cache completes or the proxy is cancelled.
        while (!this.cache.isCompleted() && this.cache.available() < length + offset && !this.cancelled) {
            startFetchThread();
            waitForData();
            checkErrors();
        }
        int readBytes = this.cache.read(buffer, offset, length);
        // Reports 100 here if it was not reported yet, such as when the cache was already complete
        // before this read.
        if (this.cache.isCompleted() && this.progress != 100) {
            this.progress = 100;
            onPercent(100);
        }
        return readBytes;
    }

    public class FetchTask implements Runnable {
        private FetchTask() {
        }

        @Override
        public void run() {
            ProxyCache.transferData(ProxyCache.this);
        }
    }
}
