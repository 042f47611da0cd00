/*
 * Checks through a started Host that the m7yunYwGame open command starts the YwSDK web activity
 * with the configured app id and secret and the given user id. At the runner's default SDK level
 * the device id is the saved oaid, and at level 28 it is the request's own d1.
 */
package com.jalrevik.m7yunywgame;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.alnelia.www.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YwGameTest {

    @Test
    public void openOpensTheWallWithTheSavedOaidAsTheDeviceIdAboveAndroid9() {
        Host host = new Host(null).start();
        // The oaid is saved before the first open, because the expected extras carry it in place
        // of the request's d1.
        host.app().getSharedPreferences("Constant", 0).edit().putString("oaid", "saved").commit();
        assertTrue(host.run("apicloud m7yunYwGame open {\"userId\":\"u1\",\"deviceId\":\"d1\"}").contains(
                "started com.component.dly.xzzq_ywsdk.YwSDK_WebActivity extras={\"appId\":\"demo-yw-appid\",\"appSecret\":\"demo-yw-secret\","
                        + "\"deviceId\":\"saved\",\"userId\":\"u1\"}"));
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertTrue(host.run("apicloud m7yunYwGame open {\"userId\":\"u1\",\"deviceId\":\"d1\"}").contains("\"deviceId\":\"d1\""));
        } finally {
            // The finally block puts the SDK level back even when the assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
