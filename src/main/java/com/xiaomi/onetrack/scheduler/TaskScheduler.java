/*
 * A lazily created singleton that owns one HandlerThread and a DelayHandler on its looper. Every
 * delayed message, whatever its what, ends in EventUploader.uploadEvents on that single worker
 * thread, so uploads run one at a time. scheduleUpload replaces any pending what=0 message with
 * one due in one second. triggerNow keeps an already queued what=0 message, and otherwise queues
 * one with UploadConfig's delay for attempt 0.
 */
package com.xiaomi.onetrack.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.util.Logger;

import mimo_1011.s.s.s;

/**
 * 事件上传调度器 — 在单独的 HandlerThread 上串行地延时触发事件上传。
 */
public class TaskScheduler {
    private static final String logTag = s.d(new byte[]{}, "");
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TaskScheduler instance;
    private DelayHandler handler;

    /**
     * 运行在工作线程上的 Handler，负责按延时触发事件上传。
     */
    public static final class DelayHandler extends Handler {
        public DelayHandler(Looper looper) {
            super(looper);
        }

        /**
         * 供外部类调用的延时发送入口。
         */
        public static void scheduleDelayed(DelayHandler delayHandler, int what, long delayMs) {
            delayHandler.resendDelayed(what, delayMs);
        }

        /**
         * 延迟 delayMs 毫秒后，重发 what 类型的消息
         *
         * @param what    消息类型
         * @param delayMs 延时时间
         */
        private void resendDelayed(int what, long delayMs) {
            // 注意此处实际上是通过remove、延时发送空消息，达到了延时执行的目的
            removeMessages(what);
            Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + what + s.d(new byte[]{}, "") + delayMs);
            // Removing first leaves at most one pending message per what, so repeated calls push
            // the deadline back. Calls at t=0 and t=0.5s with a 1000 ms delay fire once, at
            // t=1.5s.
            sendEmptyMessageDelayed(what, delayMs);
        }

        /**
         * 实现Handler的处理方法
         *
         * @param msg 信息
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + msg.what);
            // msg.what is only logged; every message type triggers the same upload.
            EventUploader.uploadEvents();
        }

        /**
         * 按消息类型调度事件上传，延时由 UploadConfig 决定。
         *
         * @param attemptCount 消息类型
         */
        public void schedule(final int attemptCount) {
            // 避免重复调度：同一 attemptCount 的消息已在队列中则跳过
            if (!hasMessages(attemptCount)) {
                // 从 UploadConfig 获取对应的延时间隔
                long delay = UploadConfig.getIntervalForAttempt(attemptCount);
                Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + attemptCount + s.d(new byte[]{}, "") + delay);
                // Because of the hasMessages check above, this path keeps an existing deadline
                // instead of postponing it the way a direct resendDelayed would.
                resendDelayed(attemptCount, delay);
            } else {
                Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + attemptCount);
            }
        }
    }

    /**
     * 单例模式，保证全局只有一个任务调度器
     */
    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数：创建并启动一个单线程的 HandlerThread，并在其 Looper 上创建 handler
     */
    private TaskScheduler() {
        HandlerThread workerThread = new HandlerThread(s.d(new byte[]{}, ""));
        workerThread.start();
        // getLooper is called after start and waits until the thread's looper exists, so the
        // handler is always built on a live looper.
        handler = new DelayHandler(workerThread.getLooper());
    }

    /**
     * 调度一次 what=0 的上传任务，延时由 UploadConfig 决定。
     */
    public void triggerNow() {
        handler.schedule(0);
    }

    /**
     * 按条件调度事件上传任务。
     *
     * @param hasPending 为 true 时在 1 秒后调度上传
     */
    public void scheduleUpload(boolean hasPending) {
        if (hasPending && handler != null) {
            DelayHandler.scheduleDelayed(handler, 0, 1000L);    // 延迟1s执行
        }
    }
}
