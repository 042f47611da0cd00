/*
 * Checks that open starts the wall activity with the configured appkey and pid, a file-provider
 * authority and the caller's userId.
 */
package com.jalrevik.m7yunxwgame;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XwGameTest {

    @Test
    public void openOpensTheWallWithTheConfiguredValues() {
        String out = new Host(null).start().run("apicloud m7yunXwGame open {\"userId\":\"u1\"}");
        // No oaid or package name is expected here, unlike the other wall that uses the same
        // activity.
        assertTrue(out, out.contains("started com.pceggs.workwall.activity.PceggsWallActivity extras={\"appkey\":\"demo-xw-key\",\"authority\":\"com.jalrevik.m7yunxwgame.fileprovider\",\"pid\":\"demo-xw-pid\",\"userId\":\"u1\"}"));
    }
}
