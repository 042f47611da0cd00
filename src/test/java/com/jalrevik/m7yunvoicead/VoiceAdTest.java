/*
 * Tests the voice-ad module: after init, each open for a user sends load, reward and close
 * callbacks carrying that user's read counts. Once a user has opened five times, the next open
 * answers a loadError with code 1003 instead.
 */
package com.jalrevik.m7yunvoicead;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceAdTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void openAfterInitSendsLoadRewardAndClose() {
        host.run("apicloud m7yunVoiceAd init {}");
        // A nanoTime userId starts with no reads, so both counts are 5.
        String out = host.run("apicloud m7yunVoiceAd open {\"userId\":\"" + System.nanoTime() + "\"}");
        // Load and reward keep the callback open (end=false); only close ends it.
        assertTrue(out, out.contains("callback m7yunVoiceAd.open {\"status\":\"load\",\"maxReadNum\":5,\"surplusReadNum\":5} end=false\n"
                + "callback m7yunVoiceAd.open {\"status\":\"reward\",\"maxReadNum\":5,\"surplusReadNum\":5} end=false\n"
                + "callback m7yunVoiceAd.open {\"status\":\"close\",\"maxReadNum\":5,\"surplusReadNum\":5} end=true"));
    }

    @Test
    public void aUserWhoHasReadEveryAdGetsTheLoadError() {
        host.run("apicloud m7yunVoiceAd init {}");
        String user = "{\"userId\":\"" + System.nanoTime() + "\"}";
        // Five opens use up the five reads available to this user.
        for (int i = 0; i < 5; i++) {
            host.run("apicloud m7yunVoiceAd open " + user);
        }
        // The sixth open for the same user fails at load with code 1003.
        assertTrue(host.run("apicloud m7yunVoiceAd open " + user)
                .contains("callback m7yunVoiceAd.open {\"status\":\"loadError\",\"code\":1003,\"message\":\"今日阅读次数已用完\"} end=true"));
    }
}
