/*
 * Checks through a started Host that m7yunDlGame open starts DyAdListActivity with the configured
 * app id and secret, an empty channel, type 0 and the given user id.
 */
package com.jalrevik.module;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlGameTest {

    @Test
    public void openOpensTheWallWithTheConfiguredValues() {
        String out = new Host(null).start().run("apicloud m7yunDlGame open {\"userId\":\"u1\"}");
        assertTrue(out, out.contains("started com.duoyou.task.openapi.DyAdListActivity extras={\"appId\":\"demo-duoyou-appid\",\"appSecret\":\"demo-duoyou-secret\",\"channel\":\"\",\"type\":0,\"userId\":\"u1\"}"));
    }
}
