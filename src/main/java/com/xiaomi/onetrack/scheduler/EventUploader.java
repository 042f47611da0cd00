/*
 * Drains stored events from EventStore in batches. Each pass cleans up the store, reads a batch,
 * and checks each event's URL with HttpHelper.isUrlReachable, recording reachable ids as succeeded
 * and the rest as failed. canUpload gates the whole run on the skip check, network availability
 * and a non-zero stored count. Any Throwable ends the run and is only logged.
 */
package com.xiaomi.onetrack.scheduler;

import com.xiaomi.onetrack.event.EventStore;
import com.xiaomi.onetrack.event.model.EventInfo;
import com.xiaomi.onetrack.net.HttpHelper;
import com.xiaomi.onetrack.net.NetworkInfo2;
import com.xiaomi.onetrack.util.CommonUtil;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import mimo_1011.s.s.s;

/**
 * 事件上传器 — 分批读取已缓存的事件并逐条请求
 * <p>
 * 功能说明：
 * 1. 分批读取缓存的事件，请求成功的标记为成功，失败的标记为失败。
 * 2. 最多处理 21 批，读不到事件或已读到最后一批时结束。
 */
public class EventUploader {
    private static final String TAG = s.d(new byte[]{}, "");

    /**
     * 入口方法：读取已缓存的事件并进行上传，分批处理。
     */
    public static void uploadEvents() {
        try {
            // 进行上传条件检查：跳过条件、网络与已缓存事件
            if (!canUpload()) return;

            Logger.debug(TAG, s.d(new byte[]{}, ""));

            final int MAX_ITERATIONS = 20;
            int iterations = 0;
            // The post-increment compares the old value, so passes run with iterations 0 through
            // 20. That allows at most 21 batches, bounding the loop even if the store keeps
            // returning batches.
            while (iterations++ <= MAX_ITERATIONS) {
                EventStore.getInstance().cleanUp();

                // 从缓存中读取一批事件，List中每个EventInfo对应一个事件
                EventBatch batch = EventStore.getInstance().nextBatch();

                if (batch == null || batch.events == null || batch.events.size() <= 0) {    // 已无更多可读事件，结束本次上传
                    Logger.debug(TAG, s.d(new byte[]{}, ""));
                    break;
                }

                // 根据请求结果将EventInfo标记为成功/失败
                ArrayList<Integer> succeededIds = new ArrayList<>();
                ArrayList<Integer> failedIds = new ArrayList<>();
                // Each event costs one reachability request, made one after another on the calling
                // thread.
                for (EventInfo eventInfo : batch.events) {
                    boolean available = HttpHelper.isUrlReachable(eventInfo.getUrl());
                    int id = eventInfo.getId();
                    if (available) {
                        succeededIds.add(id);
                    } else {
                        failedIds.add(id);
                    }
                }
                // 批量更新成功/失败状态到缓存
                if (succeededIds.size() > 0) {
                    EventStore.getInstance().markSucceeded(succeededIds);
                }
                if (failedIds.size() > 0) {
                    EventStore.getInstance().markFailed(failedIds);
                }
                //  如果已读到最后一批，结束上传
                if (batch.isLast) {
                    Logger.debug(TAG, s.d(new byte[]{}, ""));
                    break;
                }
            }

        } catch (Throwable e) {
            Logger.debug(TAG, s.d(new byte[]{}, "") + e.getMessage());
        }

    }

    /**
     * 判断是否满足上传条件：未命中跳过条件、网络可用且存在已缓存事件。
     *
     * @return 如果满足上传条件返回 true，否则 false
     */
    private static boolean canUpload() {
        // 命中跳过条件则不上传
        if (CommonUtil.shouldSkip(TAG)) {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
            return false;
        }
        // 网络不可用则不上传
        if (!NetworkInfo2.isAvailable()) {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
            return false;
        }
        // 无缓存事件则不上传
        if (EventStore.getInstance().getCount() == 0) {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
            return false;
        }
        return true;
    }
}
