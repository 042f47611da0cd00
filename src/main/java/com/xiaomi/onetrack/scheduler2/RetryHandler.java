/*
 * Runs upload passes on a looper thread and retries failed ones with exponential backoff. A
 * message whose what is an event type triggers OneTrackManager.processCache for that type, and a
 * failure queues a single RETRY_WHAT message. Each RETRY_WHAT run uploads type 2, then either
 * resets the delay or doubles it and queues itself again. While a retry is pending,
 * scheduleMessage adds nothing, so plain scheduling requests wait until the retry chain succeeds.
 */
package com.xiaomi.onetrack.scheduler2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.net.NetworkInfo2;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public class RetryHandler extends Handler {
    private static final int MIN_INTERVAL = 5000;
    private static final int DEFAULT_INTERVAL = 15000;
    private static final int MAX_INTERVAL = 1200000;
    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    private final int RETRY_WHAT = 1000;
    private final int BASE_DELAY = 10000;
    private final int MAX_BACKOFF = 1200000;
    /**
     * Delay in milliseconds for the next RETRY_WHAT, shared by handleMessage and scheduleBackoff.
     * Both run only on the looper thread.
     */
    private int currentDelay = BASE_DELAY;
    /**
     * Shared with other code through getRunning.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    public RetryHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message, retries included, is dropped without rescheduling when upload is not
        // allowed, the network is down or getInitialized reports true. A retry that arrives then
        // ends its backoff chain.
        if (!UploadConfig.isUploadAllowed() || !NetworkInfo2.isNetworkAvailable() || UploadConfig.getInitialized()) {
            Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + UploadConfig.isUploadAllowed()
                    + mimo_1011.s.s.s.d(new byte[]{}, "") + NetworkInfo2.isNetworkAvailable()
                    + mimo_1011.s.s.s.d(new byte[]{}, "") + UploadConfig.getInitialized());
            return;
        }
        if (msg.what == RETRY_WHAT) {
            scheduleBackoff();
            return;
        }
        boolean ret = OneTrackManager.getInstance().processCache(msg.what);
        Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + ret + mimo_1011.s.s.s.d(new byte[]{}, "") + msg.what);
        if (!ret) {
            Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
            // This check keeps at most one retry pending, so failures of several types share one
            // backoff chain and one currentDelay.
            if (!hasMessages(RETRY_WHAT)) {
                sendEmptyMessageDelayed(RETRY_WHAT, currentDelay);
                Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + currentDelay);
            }
        }
    }

    // Doubles the retry delay on each failure, capped at MAX_BACKOFF; a success resets it.
    private void scheduleBackoff() {
        // The retry always processes type 2, whatever type failed first. Example: delays run
        // 10000, 20000, 40000 and so on up to 640000; the next doubling gives 1280000, which is
        // capped to 1200000.
        if (OneTrackManager.getInstance().processCache(2)) {
            currentDelay = BASE_DELAY;
            Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
            return;
        }
        // Clearing any pending retry first keeps exactly one RETRY_WHAT queued.
        removeMessages(RETRY_WHAT);
        currentDelay *= 2;
        if (currentDelay > MAX_BACKOFF) {
            currentDelay = MAX_BACKOFF;
        }
        Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + currentDelay);
        sendEmptyMessageDelayed(RETRY_WHAT, currentDelay);
    }

    public void scheduleMessage(int messageType, boolean isUrgent) {
        // A pending retry suppresses the request entirely, even an urgent one.
        if (hasMessages(RETRY_WHAT)) {
            Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + messageType);
            return;
        }
        // An urgent request replaces any pending message of this type with one due at once. A
        // non-urgent request keeps an existing pending message and its due time.
        if (isUrgent) {
            removeMessages(messageType);
        }
        if (!hasMessages(messageType)) {
            long delayed = isUrgent ? 0 : UploadConfig.getIntervalForAttempt(messageType);
            Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + messageType + mimo_1011.s.s.s.d(new byte[]{}, "") + delayed);
            scheduleDelayed(messageType, delayed);
        }
    }

    private void scheduleDelayed(int messageType, long delay) {
        // Clearing first guarantees a single pending message per type.
        removeMessages(messageType);
        Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + messageType + mimo_1011.s.s.s.d(new byte[]{}, "") + delay);
        sendEmptyMessageDelayed(messageType, delay);
    }

    public void scheduleTask(boolean isUrgent) {
        // Moves the work off the caller's thread through BackgroundWorker, and isUrgent becomes
        // RetryRunnable's force flag.
        BackgroundWorker.post(new RetryRunnable(this, isUrgent));
    }

    public void runRetryCheck() {
        TaskExecutor.execute(new RetryCheckRunnable(this));
    }

    public static AtomicBoolean getRunning(RetryHandler handler) {
        return handler.running;
    }

}
