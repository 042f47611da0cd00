/*
 * Schedules activation popups for installed advertised apps and shows them one at a time through
 * dialogs on the main thread. Callers cache ad info by package and enqueue popups with an install
 * time. Each enqueue stores the popup in a pending map and re-arms a 300 ms main-looper message,
 * which moves pending popups into PopupQueue on a background thread and drains it. The drain loop
 * in runQueue waits while a popup is showing, until the gap since the last shown popup has passed,
 * and until a focused activity allows the popup, then posts showPopup to the main thread. Dialog
 * callbacks clear popupShowing and update the queue's last-show time, which gates the next popup.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.action.RemoteInstallProxy;
import com.miui.zeus.mimo.sdk.activate.ActivatePopupInfo;
import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActivatePopupManager {
    private static final String LOG_TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final int MSG_POPUP_CHECK = 1001;
    /**
     * Used both as the debounce delay of the check message and as the sleep step of every wait in
     * the drain loop.
     */
    private static final long POLL_INTERVAL_MS = 300;
    /**
     * Keyed by package name; a later ad for the same package replaces the earlier one.
     */
    private final Map<String, BaseAdInfo> adInfos = new HashMap<>();
    /**
     * Popups waiting to be moved into PopupQueue by the check message, keyed by popup id, so a
     * repeated id replaces the earlier entry.
     */
    private final Map<Long, ActivatePopupInfo> popupInfos = new HashMap<>();
    private final PopupHandler handler = new PopupHandler(Looper.getMainLooper(), this);
    /**
     * True while a drain loop is in progress; a runQueue call that finds it set only runs its
     * callback and returns.
     */
    private boolean running;
    private RemoteInstallProxy installProxy = new RemoteInstallProxy(AppRuntime.getContext());
    /**
     * Set by the drain loop just before posting showPopup and cleared in onDismiss; the loop
     * sleeps while it is set.
     */
    private boolean popupShowing;
    /**
     * Set when a requeue added popups; it ends the focus wait and makes the loop restart from the
     * queue head without showing.
     */
    private boolean skipCurrent;
    private PopupDialog currentDialog;

    private ActivatePopupManager() {
    }

    // A popup with show mode 0 may only appear while its target activity is in front.
    private boolean canShowPopup(@NonNull ActivatePopupInfo info) {
        return info.getShowMode() != 0
                || isCurrentActivity(info);
    }

    /**
     * True once at least validDuration ms have passed since install; e.g. install at 1000 with
     * validDuration 5000 gives true from 6000 onward.
     */
    private boolean hasIntervalElapsed(@NonNull ActivatePopupInfo info, long now) {
        return now - info.getInstallTime() >= info.getValidDuration();
    }

    /**
     * Compares the fully qualified class name of the front activity; false when no activity is
     * held.
     */
    private boolean isCurrentActivity(@NonNull ActivatePopupInfo info) {
        Activity activity = CurrentActivityHolder.getInstance().getActivity();
        if (activity == null) {
            return false;
        }
        return TextUtils.equals(info.getActivityName(), activity.getClass().getName());
    }

    /**
     * A popup stays eligible only while inside its valid duration and while its package is still
     * installed.
     */
    private boolean isEligibleAt(@NonNull ActivatePopupInfo info, long now) {
        if (hasIntervalElapsed(info, now)) {
            return false;
        }

        if (!AndroidUtils.isAppInstalled(AppRuntime.getContext(), info.getPackageName())) {
            return false;
        }
        return true;
    }

    /**
     * Logs and records an activation through ActivateRecorder; called when remote activation is
     * off or the install proxy returns false.
     */
    private void reportFailure(String pkg, String messageId) {
        Logger.info(LOG_TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), pkg);
        ActivateRecorder.getInstance().activate(AppRuntime.getContext(), pkg, messageId);
    }

    /**
     * Without the remote flag it goes straight to the recorder; otherwise it reports once before
     * the install proxy call and once after, with the second event chosen by the call's result.
     * Any throwable is logged and not rethrown, so the click callback always returns normally.
     */
    private void handleActivatePopup(@NonNull ActivatePopupInfo info) {
        try {
            String pkg = info.getDeeplink();
            if (!info.isRemoteActivate()) {
                reportFailure(info.getDeeplink(), info.getPackageName());
                return;
            }
            AdReporter.report(info.getTagId(), info.getAdConfig(), mimo_1011.s.s.s.d(new byte[]{}, ""), null,
                    System.currentTimeMillis(), null);
            boolean result = installProxy.activate(info.getActivateParam(), info.getPackageName(), pkg);
            AdReporter.report(info.getTagId(), info.getAdConfig(),
                    result
                            ? mimo_1011.s.s.s.d(new byte[]{}, "")
                            : mimo_1011.s.s.s.d(new byte[]{}, ""), null, System.currentTimeMillis(), null);
            if (!result) {
                reportFailure(info.getDeeplink(), info.getPackageName());
            }
        } catch (Throwable e) {
            Logger.exception(LOG_TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
        }
    }

    /**
     * The show timestamp passed in is reused in every report for this popup, so all of its events
     * carry the same value. Any dialog still open is dismissed before the new one is created from
     * the style type.
     */
    private void showPopup(@NonNull ActivatePopupInfo info, @NonNull ActivatePopupStyleType styleType, long show) {
        AdReporter.report(info.getTagId(), info.getAdConfig(), mimo_1011.s.s.s.d(new byte[]{}, ""),
                isCurrentActivity(info) ? mimo_1011.s.s.s.d(new byte[]{}, "") : mimo_1011.s.s.s.d(new byte[]{}, "")
                , show, "");

        dismissCurrentDialog();
        currentDialog = styleType.create();
        currentDialog.show(info, new PopupDialog.PopupDialogCallback() {
            @Override
            public void onActivateClick(View view) {
                AdReporter.report(info.getTagId(), info.getAdConfig(), mimo_1011.s.s.s.d(new byte[]{}, ""),
                        mimo_1011.s.s.s.d(new byte[]{}, ""), show, "");
                dismissCurrentDialog();
                handleActivatePopup(info);
            }

            @Override
            public void onCloseClick(View view) {
                dismissCurrentDialog();
            }

            @Override
            public void onShow() {
                AdReporter.report(info.getTagId(), info.getAdConfig(), mimo_1011.s.s.s.d(new byte[]{}, ""),
                        styleType == ActivatePopupStyleType.POPUP_A
                                ? mimo_1011.s.s.s.d(new byte[]{}, "")
                                : mimo_1011.s.s.s.d(new byte[]{}, ""), show, "");
                // The queue removal and last-show time are updated on the background executor. The
                // stored time is now plus display duration, so the next showInterval gap counts
                // from the expected end of display; e.g. shown at 10000 with display 5000 gives
                // 15000.
                Executors.BACKGROUND.execute(new Runnable() {
                    @Override
                    public void run() {
                        PopupQueue.remove(info);
                        PopupQueue.setLastShowTime(System.currentTimeMillis() + info.getDisplayDuration());
                    }
                });
            }

            @Override
            public void onDismiss() {
                // Clearing popupShowing lets the drain loop go on; the last-show time is then
                // overwritten with the dismiss time.
                popupShowing = false;
                currentDialog = null;
                AdReporter.report(info.getTagId(), info.getAdConfig(), mimo_1011.s.s.s.d(new byte[]{}, ""),
                        mimo_1011.s.s.s.d(new byte[]{}, ""), show, "");
                Executors.BACKGROUND.execute(new Runnable() {
                    @Override
                    public void run() {
                        PopupQueue.setLastShowTime(System.currentTimeMillis());
                    }
                });
            }
        });
    }

    private void dismissCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * The move happens in onStarted, which runs before the running check, so popups reach
     * PopupQueue even while another drain loop is active; skipCurrent then makes that loop re-peek
     * the head. Null map values are dropped.
     */
    private void requeuePendingPopups() {
        runQueue(new QueueCallback() {
            @Override
            public void onStarted() {
                List<ActivatePopupInfo> infos = new ArrayList<>();
                for (Map.Entry<Long, ActivatePopupInfo> entry : popupInfos.entrySet()) {
                    ActivatePopupInfo info = entry.getValue();
                    if (info == null) {
                        continue;
                    }
                    infos.add(info);
                }
                popupInfos.clear();
                // Set only when something was moved, so an empty requeue does not disturb a
                // waiting loop.
                skipCurrent = !infos.isEmpty();
                PopupQueue.addAll(infos, true);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public static ActivatePopupManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Starts a drain with no callback.
     */
    public void drainQueue() {
        runQueue(null);
    }

    public void cacheAdInfo(BaseAdInfo info) {
        if (info == null) {
            return;
        }
        String pkg = info.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        adInfos.put(pkg, info);
    }

    /**
     * Returns the removed ad info, or null when none was cached for the package.
     */
    public BaseAdInfo removeAdInfo(String pkg) {
        return adInfos.remove(pkg);
    }

    /**
     * Only ads with the popup-activate flag are queued. Removing the pending message before
     * sending it again debounces, so several enqueues within 300 ms lead to a single check.
     */
    public void enqueuePopup(BaseAdInfo adInfo, long installedAt) {
        if (adInfo == null) {
            return;
        }
        if (!adInfo.isPopupActivate()) {
            return;
        }
        ActivatePopupInfo activatePopupInfo = ActivatePopupInfo.from(adInfo, installedAt);
        popupInfos.put(activatePopupInfo.getId(), activatePopupInfo);
        handler.removeMessages(MSG_POPUP_CHECK);
        handler.sendEmptyMessageDelayed(MSG_POPUP_CHECK, POLL_INTERVAL_MS);
    }

    public void runQueue(QueueCallback callback) {
        Executors.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                // onStarted runs before the running check, so every caller gets it even when no
                // drain starts.
                if (callback != null) {
                    callback.onStarted();
                }
                if (running) {
                    if (callback != null) {
                        callback.onFinished();
                    }
                    return;
                }
                running = true;
                while (!PopupQueue.isEmpty()) {
                    if (popupShowing) {
                        try {
                            Thread.sleep(POLL_INTERVAL_MS);
                        } catch (Exception e) {
                            Logger.error(LOG_TAG, e.getMessage());
                        }
                        continue;
                    }
                    // A null head clears the whole queue.
                    ActivatePopupInfo info = PopupQueue.peek();
                    if (info == null) {
                        PopupQueue.clear();
                        continue;
                    }
                    long now = System.currentTimeMillis();
                    if (!isEligibleAt(info, now)) {
                        PopupQueue.remove(info);
                        continue;
                    }
                    // Example: showInterval 10000, last show 20000, now 25000 gives diff 5000 <
                    // 10000; eligibility is then checked at 35000, and if it passes the thread
                    // sleeps 5000.
                    long delay = info.getShowInterval();
                    long diff = now - PopupQueue.getLastShowTime();
                    if (diff < delay) {
                        now += delay;
                        if (isEligibleAt(info, now)) {
                            try {
                                Thread.sleep(delay - diff);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            PopupQueue.remove(info);
                            continue;
                        }
                    }

                    // Waits until an activity has window focus and canShowPopup passes; the only
                    // early exit is skipCurrent.
                    while (!skipCurrent) {
                        Activity activity = CurrentActivityHolder.getInstance().getActivity();
                        if (activity != null && activity.hasWindowFocus() && canShowPopup(info)) {
                            break;
                        }
                        try {
                            Thread.sleep(POLL_INTERVAL_MS);
                        } catch (InterruptedException e) {
                            Logger.error(LOG_TAG, e.getMessage());
                        }
                    }
                    // Resetting and restarting makes newly requeued popups compete from the queue
                    // head.
                    if (skipCurrent) {
                        skipCurrent = false;
                        continue;
                    }
                    // Rechecked because the focus wait may have lasted past the valid duration or
                    // past an uninstall.
                    now = System.currentTimeMillis();
                    if (!isEligibleAt(info, now)) {
                        PopupQueue.remove(info);
                        continue;
                    }
                    // Set before posting so the next iteration sleeps; the popup stays at the head
                    // until onShow removes it.
                    popupShowing = true;
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            showPopup(info, ActivatePopupStyleType.typeOf(info.getStyle()), System.currentTimeMillis());
                        }
                    });
                }
                // Cleared only after the queue is empty.
                running = false;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * Holds the single manager, created when this holder class is first initialized.
     */
    public static class InstanceHolder {
        private static final ActivatePopupManager instance = new ActivatePopupManager();

        private InstanceHolder() {
        }

        public static ActivatePopupManager getInstance() {
            return instance;
        }
    }

    /**
     * Runs on the main looper and holds the manager weakly; MSG_POPUP_CHECK triggers the requeue.
     */
    public static class PopupHandler extends Handler {
        private WeakReference<ActivatePopupManager> managerRef;

        public PopupHandler(@NonNull Looper looper, ActivatePopupManager activatePopupManager) {
            super(looper);
            managerRef = new WeakReference<>(activatePopupManager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (managerRef == null) {
                return;
            }
            ActivatePopupManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            // ui thread
            if (msg.what == MSG_POPUP_CHECK) {
                manager.requeuePendingPopups();
            }
        }
    }

    /**
     * Both methods run on the background executor; onFinished also runs when another drain loop is
     * already active.
     */
    public interface QueueCallback {
        void onStarted();

        void onFinished();
    }
}
