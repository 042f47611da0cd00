/*
 * Checks the flutter_mob_push plugin's method channel and its event channel. Pushed messages reach
 * the event channel with a numeric type per kind: custom 2, notify 3 and opened 5. Messages that
 * arrive before Flutter calls addListener wait in the FlutterMobPushCache singleton, and
 * addListener replays each of them once.
 */
package com.jalrevik.flutter_mob_push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;
import com.jalrevik.flutter_mob_push.data.FlutterMobPushCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterMobPushPluginTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        // The cache is a singleton that outlives each test. Clearing it first stops messages
        // queued by an earlier test from being replayed here.
        FlutterMobPushCache.getInstance().cacheList.clear();
        host.start();
    }

    @Test
    public void getRegIdAnswersTheDevicesRegistrationId() {
        String out = host.run("flutter flutter_mob_push getRegId");
        // The reply must be a quoted id of exactly 32 lowercase hex digits.
        assertTrue(out, out.matches("(?s).*reply flutter_mob_push.getRegId \"[0-9a-f]{32}\".*"));
    }

    @Test
    public void eachKindOfMessageReachesTheEventChannelWithItsType() {
        // Subscribes to the event channel before the pushes, so the events can reach Flutter.
        host.run("flutter flutter_mob_push_event listen");
        assertTrue(host.run("push custom {\"k\":\"1\"}").contains("event flutter_mob_push_event {\"data\":{\"k\":\"1\"},\"type\":2}"));
        assertTrue(host.run("push notify {\"k\":\"2\"}").contains("event flutter_mob_push_event {\"data\":{\"k\":\"2\"},\"type\":3}"));
        assertTrue(host.run("push opened {\"k\":\"3\"}").contains("event flutter_mob_push_event {\"data\":{\"k\":\"3\"},\"type\":5}"));
    }

    @Test
    public void messagesWithoutAListenerAreQueuedAndReplayedByAddListener() {
        // With no listener added, an opened message produces no event output.
        assertFalse(host.run("push opened {\"k\":\"queued\"}").contains("event"));
        host.run("flutter flutter_mob_push_event listen");
        String out = host.run("flutter flutter_mob_push addListener");
        assertTrue(out, out.contains("event flutter_mob_push_event {\"data\":{\"k\":\"queued\"},\"type\":5}"));
        // The replayed event comes before the addListener reply, which must close the output.
        assertTrue(out.endsWith("reply flutter_mob_push.addListener true"));
        // A second addListener emits nothing, so the replay has emptied the queue.
        assertFalse(host.run("flutter flutter_mob_push addListener").contains("event"));
    }
}
