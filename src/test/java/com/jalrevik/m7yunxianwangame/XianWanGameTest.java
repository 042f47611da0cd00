/*
 * Checks that open starts the wall page with the configured app id and secret, fixed action-bar
 * styling and the saved oaid, and that nothing in the transcript reports a crash.
 */
package com.jalrevik.m7yunxianwangame;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XianWanGameTest {

    @Test
    public void openOpensTheWallPageWithTheConfiguredAppAndTheSavedOaid() {
        Host host = new Host(null).start();
        // The saved oaid must come back as msaOAID.
        host.app().getSharedPreferences("Constant", 0).edit().putString("oaid", "saved").commit();
        String out = host.run("apicloud m7yunXianWanGame open {\"userId\":\"u1\"}");
        // The back image is this module's resource id, joined into the expected string as a
        // number.
        assertTrue(out, out.contains("started com.xianwan.sdklibrary.helper.XWADActivity extras={\"actionBarBackImageRes\":"
                + R.mipmap.icon_return_clicked + ",\"actionBarBgColor\":\"#FA6B24\",\"actionBarTitle\":\"游戏中心\",\"actionBarTitleColor\":\"#FFFFFF\","
                + "\"appId\":\"demo-xianwan-appid\",\"appSecret\":\"demo-xianwan-secret\",\"msaOAID\":\"saved\",\"noBottomTab\":true,"
                + "\"pageType\":0,\"showFloatMenu\":true,\"userId\":\"u1\"}"));
        // The run's transcript must not report a crash.
        assertTrue(out, !out.contains("crashed"));
    }
}
