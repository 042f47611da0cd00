/*
 * Shows a view as a floating window on top of an activity and removes it, optionally after a
 * delay. The view is added to the WindowManager of the activity that hosts it. One shared
 * LayoutParams object places it at the bottom centre, lifted by yOffset. The added flag keeps show
 * and dismiss from adding or removing the view twice. Both show and dismiss first check that a
 * view is set and that its activity is present and valid, and they log and return otherwise.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

import mimo_1011.text.codec.StringDecoder;

public class OverlayViewHelper {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created once per helper and updated on each show, so the width, height and y from the last
     * show carry over.
     */
    private final WindowManager.LayoutParams layoutParams = createLayoutParams();
    private View view;
    private WindowManager windowManager;
    private boolean added;
    private long delay;

    /**
     * The 30 dp default is converted to pixels; with bottom gravity, y is the distance up from the
     * bottom edge.
     */
    private int yOffset = AndroidUtils.dpToPx(SdkContext.getContext(), 30.0F);

    public void setView(@NonNull View view) {
        this.view = view;
    }

    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window never takes key focus and lets touches outside its bounds pass to windows
        // behind it, so the activity underneath stays usable.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // An application window type, attached through the activity's own WindowManager rather
        // than as a system window.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    public void show() {
        if (view == null) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Activity activity = ActivityStateChecker.getActivity(view);
        if (activity == null || ActivityStateChecker.isInvalid(activity)) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        WindowManager windowManager = getWindowManager(activity);
        if (windowManager == null) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // 添加 view
        if (!added) {
            try {
                ViewGroup.LayoutParams viewParam = view.getLayoutParams();
                // The view's own layout width and height, when set, replace WRAP_CONTENT.
                if (viewParam != null) {
                    layoutParams.width = viewParam.width;
                    layoutParams.height = viewParam.height;
                }
                layoutParams.y = yOffset;
                windowManager.addView(view, layoutParams);
                added = true;
            } catch (Exception e) {
                // On failure added stays false, so a later show tries to add the view again.
                Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            }
        }

        // 延时销毁
        if (delay > 0) {
            // Each show with a positive delay posts another dismiss, even when the view was
            // already added; a delay of 0 or less keeps the view until dismiss is called.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, delay);
        }
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Sets the view and the delay directly; yOffset keeps its 30 dp default unless setYOffset is
     * called before show.
     */
    public static OverlayViewHelper create(@NonNull View view, long disappearDelay) {
        OverlayViewHelper overlayViewHelper = new OverlayViewHelper();
        overlayViewHelper.view = view;
        overlayViewHelper.delay = disappearDelay;
        return overlayViewHelper;
    }

    public void dismiss() {
        if (view == null) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Activity activity = ActivityStateChecker.getActivity(view);
        if (activity == null || ActivityStateChecker.isInvalid(activity)) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        WindowManager windowManager = getWindowManager(activity);
        if (windowManager == null) {
            Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // 移除 overlay view
        if (added) {
            try {
                windowManager.removeView(view);
                // added is cleared only after a successful removal, so a failed removal leaves it
                // set.
                added = false;
            } catch (Exception e) {
                Logger.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            }
        }
    }

    private WindowManager getWindowManager(@NonNull Activity activity) {
        // The first manager obtained is cached and reused on later calls, whatever activity is
        // passed then.
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        }
        return windowManager;
    }

}
