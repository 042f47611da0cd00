/*
 * Persists one event, then passes it on. It inserts the event into the EventStore, adds it to the
 * in-memory EventQueue, logs its category and payload, and schedules an upload message for the
 * event's type. An exception at any step is logged, and the steps after it are skipped.
 */
package com.xiaomi.onetrack.scheduler2;

import com.xiaomi.onetrack.core.EventQueue;
import com.xiaomi.onetrack.message.EventData;
import com.xiaomi.onetrack.util.Logger;

import mimo_1011.strings.decoder.StringDecoder;

public class EventSendTask implements Runnable {
    public final EventStore store;
    public final EventData event;

    public EventSendTask(EventStore store, EventData event) {
        this.store = store;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            EventStore.insertFromTask(store, event);
            EventQueue.getInstance().enqueueInsert(event);
            Logger.log(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, "") + event.getCategory() + StringDecoder.decode(new byte[]{}, "") + event.getPayload().toString());

            int type = event.getType();
            // The message is scheduled only after the insert and enqueue succeed, so a failed
            // insert never triggers an upload for this event.
            OneTrackManager.getInstance().scheduleMessage(type, false);
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""), e);
        }
    }
}
