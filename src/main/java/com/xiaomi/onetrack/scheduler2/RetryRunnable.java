/*
 * Background task posted by RetryHandler.scheduleTask that first starts a retry check through the
 * handler. When force is set, it then queues upload messages for types 0, 1 and 2, each at its
 * configured interval. Sending from this thread works because a Handler accepts messages from any
 * thread into its looper's queue.
 */
package com.xiaomi.onetrack.scheduler2;

import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.util.Logger;

public class RetryRunnable implements Runnable {
    public final RetryHandler handler;
    public final boolean force;

    public RetryRunnable(RetryHandler handler, boolean force) {
        this.handler = handler;
        this.force = force;
    }

    @Override
    public void run() {
        handler.runRetryCheck();
        try {
            if (force) {
                int[] types = new int[]{0, 1, 2};
                for (int type : types) {
                    int delay = UploadConfig.getIntervalForAttempt(type);
                    // A message of this type that is already pending keeps its original due time.
                    if (!handler.hasMessages(type)) {
                        handler.sendEmptyMessageDelayed(type, delay);
                    }
                }
            }
        } catch (Exception e) {
            Logger.info(mimo_1011.s.s.s.d(new byte[]{}, ""), mimo_1011.s.s.s.d(new byte[]{}, "") + e);
        }
    }
}
