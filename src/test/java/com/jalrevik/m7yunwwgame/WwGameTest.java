/*
 * Checks that open starts the wall activity with the configured cid and key, a file-provider
 * authority, the caller's userId and deviceId, and the oaid saved in the "Constant" preferences.
 */
package com.jalrevik.m7yunwwgame;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WwGameTest {

    @Test
    public void openOpensTheWallWithTheConfiguredValuesAndTheSavedOaid() {
        Host host = new Host(null).start();
        // commit writes synchronously, so the saved oaid is in place before open runs.
        host.app().getSharedPreferences("Constant", 0).edit().putString("oaid", "saved").commit();
        String out = host.run("apicloud m7yunWwGame open {\"userId\":\"u1\",\"deviceId\":\"d1\"}");
        // The authority is fixed to a package name other than this module's, and deviceId is
        // passed through unchanged.
        assertTrue(out, out.contains("started jfq.wowan.com.myapplication.PlayMeActivity extras={\"authority\":\"com.jalrevik.m7yunxwgame.fileprovider\","
                + "\"cid\":\"demo-wowan-cid\",\"deviceId\":\"d1\",\"key\":\"demo-wowan-key\",\"oaid\":\"saved\",\"userId\":\"u1\"}"));
    }
}
