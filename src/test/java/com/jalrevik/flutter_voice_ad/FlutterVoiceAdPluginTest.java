/*
 * Tests the voice-ad plugin: Dart calls init and then showAd, and the ad's outcome comes back as
 * events on flutter_voice_ad_event, never as the reply to showAd. Setup listens on that channel
 * first so that these events are not lost. One test follows a full show, and the other a load
 * failure.
 */
package com.jalrevik.flutter_voice_ad;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterVoiceAdPluginTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
        // Without a listener on this channel, the status events below would have nowhere to go.
        host.run("flutter flutter_voice_ad_event listen");
    }

    @Test
    public void initAnswersTrueAndShowAdSendsItsEvents() {
        assertTrue(host.run("flutter flutter_voice_ad init {\"appId\":\"a\",\"appSecret\":\"s\",\"debug\":false}").contains("reply flutter_voice_ad.init true"));
        // Uses a new userId on each run.
        String out = host.run("flutter flutter_voice_ad showAd {\"userId\":\"" + System.nanoTime() + "\",\"nickname\":\"n\",\"posId\":\"p\"}");
        // A full show sends onLoad, onShow, onReward and onClose, as four consecutive events.
        assertTrue(out, out.contains(
                "event flutter_voice_ad_event {\"status\":\"onLoad\"}\n"
                        + "event flutter_voice_ad_event {\"status\":\"onShow\"}\n"
                        + "event flutter_voice_ad_event {\"status\":\"onReward\"}\n"
                        + "event flutter_voice_ad_event {\"status\":\"onClose\"}"));
    }

    @Test
    public void aLoadErrorSendsOnErrorWithTheSdksCodeAndMessage() {
        host.run("flutter flutter_voice_ad init {\"appId\":\"a\",\"appSecret\":\"s\",\"debug\":false}");
        // A posId of "error" sends onError carrying the SDK's code 1002 and a message that ends
        // with the posId.
        assertTrue(host.run("flutter flutter_voice_ad showAd {\"userId\":\"u\",\"nickname\":\"n\",\"posId\":\"error\"}")
                .contains("event flutter_voice_ad_event {\"code\":1002,\"message\":\"广告位无广告: error\",\"status\":\"onError\"}"));
    }
}
