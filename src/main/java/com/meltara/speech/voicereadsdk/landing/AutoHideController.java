/*
 * Runs a timeout on the shared main handler that restarts whenever the reported download state
 * changes and stops on hide or reset. Hide also sets the hint view to GONE. Every path that posts
 * or stops the timer calls cancelTimeout first, so timeoutTask holds at most one pending task at a
 * time.
 */
package com.meltara.speech.voicereadsdk.landing;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.common.HandlerHolder;
import com.meltara.speech.voicereadsdk.download.DownloadTask;

public class AutoHideController implements DownloadTask.Listener {

    public TextView hintView;
    public String hintText;
    public Context context;
    public Handler handler = HandlerHolder.mainHandler;
    public Runnable timeoutTask;

    /**
     * Zero or less turns the timer off; the default 6 posts the task 6000 ms after a state change.
     */
    public int timeoutSeconds = 6;

    /**
     * Starts at -1 so the first reported state other than -1 starts the timer.
     */
    public int lastState = -1;

    public AutoHideController(Context context) {
        this.context = context;
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public void hide() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
        cancelTimeout();
    }

    @Override
    public void reset() {
        cancelTimeout();
    }

    @Override
    public void onStateChanged(int state) {
        if (lastState != state) { // 状态有变化时重置计时器
            cancelTimeout();
            if (timeoutSeconds > 0) {
                timeoutTask = new TimeoutTask(this);
                handler.postDelayed(timeoutTask, timeoutSeconds * 1000L);
            }
        }
        lastState = state;
    }

    /**
     * Clearing the field after removal makes repeated calls harmless and keeps the field from
     * pointing at a finished task.
     */
    public final void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }
}
