/*
 * Checks that open starts the wall activity with the configured channel id, secret key and title,
 * plus the caller's userId.
 */
package com.jalrevik.m7yunshanyouad;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShanyouAdTest {

    @Test
    public void openOpensTheWallWithTheConfiguredValues() {
        // start returns the host, which lets run be chained onto it.
        String out = new Host(null).start().run("apicloud m7yunShanyouAd open {\"userId\":\"u1\"}");
        assertTrue(out, out.contains("started com.flashgame.xswsdk.XswWallActivity extras={\"channelId\":\"demo-shanyou-channel\",\"secretKey\":\"demo-shanyou-secret\",\"title\":\"任务中心\",\"userId\":\"u1\"}"));
    }
}
