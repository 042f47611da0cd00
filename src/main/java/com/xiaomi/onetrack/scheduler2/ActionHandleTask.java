/*
 * Reacts to a broadcast Intent on a worker thread. For either of two recognised actions it queues
 * an upload message through OneTrackManager and asks TaskScheduler to run at once. Any other
 * action is ignored.
 */
package com.xiaomi.onetrack.scheduler2;

import android.content.Intent;

import com.xiaomi.onetrack.scheduler.TaskScheduler;
import com.xiaomi.onetrack.util.Logger;

import mimo_1011.strings.decoder.StringDecoder;

public class ActionHandleTask implements Runnable {
    public final ActionDispatcher dispatcher;
    public final Intent intent;

    public ActionHandleTask(ActionDispatcher dispatcher, Intent intent) {
        this.dispatcher = dispatcher;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action = intent.getAction();
        if (action.equals(StringDecoder.decode(new byte[]{}, "")) ||
                action.equals(StringDecoder.decode(new byte[]{}, ""))) {
            // The first recognised action maps to message type 0 and the second to type 2. Both
            // are scheduled with false as the second argument.
            int type = action.equals(StringDecoder.decode(new byte[]{}, "")) ? 0 : 2;
            Logger.log(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
            OneTrackManager.getInstance().scheduleMessage(type, false);
            TaskScheduler.getInstance().triggerNow();
        }
    }
}
