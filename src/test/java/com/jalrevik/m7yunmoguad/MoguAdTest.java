/*
 * Tests getOaid and the offer wall. getOaid needs a non-empty cert and an Android 10 or later SDK
 * level. On success, it answers the oaid and saves it under "oaid" in both the "Constant" and
 * "kaplay_constant" preferences. open reads that saved oaid back into the wall's extras, along
 * with the configured app id and secret.
 */
package com.jalrevik.m7yunmoguad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoguAdTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void getOaidAnswersTheOaidAndSavesItForTheAppAndForKaPlay() {
        String out = host.run("apicloud m7yunMoguAd getOaid {\"certContent\":\"cert\"}");
        // Reads what getOaid saved. It must have the 36-character form of hex digits and hyphens.
        String oaid = host.app().getSharedPreferences("Constant", 0).getString("oaid", "");
        assertTrue(oaid, oaid.matches("[0-9a-f-]{36}"));
        // The same oaid must also be saved in the second preferences file.
        assertEquals(oaid, host.app().getSharedPreferences("kaplay_constant", 0).getString("oaid", ""));
        assertTrue(out, out.contains("callback m7yunMoguAd.getOaid {\"status\":\"success\",\"oaid\":\"" + oaid + "\"} end=true"));
    }

    @Test
    public void anEmptyCertAndAnAndroidBelow10AnswerTheirErrors() {
        // An empty certContent answers status error, code 0, before any SDK check.
        assertTrue(host.run("apicloud m7yunMoguAd getOaid {\"certContent\":\"\"}")
                .contains("callback m7yunMoguAd.getOaid {\"status\":\"error\",\"code\":0,\"message\":\"证书不能为空\"} end=true"));
        int sdk = Build.VERSION.SDK_INT;
        // Robolectric's helper overwrites the final SDK_INT field with 28, which is below Android
        // 10's API level 29.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertTrue(host.run("apicloud m7yunMoguAd getOaid {\"certContent\":\"cert\"}")
                    .contains("callback m7yunMoguAd.getOaid {\"status\":\"error\",\"code\":0,\"message\":\"安卓10或以上才可以获取oaid\"} end=true"));
        } finally {
            // Restores the real SDK level even if the assertion fails, so later tests are not
            // affected.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void openOpensTheWallWithTheConfiguredAppAndTheSavedOaid() {
        // commit is synchronous, so open sees the saved oaid.
        host.app().getSharedPreferences("Constant", 0).edit().putString("oaid", "saved").commit();
        String out = host.run("apicloud m7yunMoguAd open {\"userId\":\"u1\",\"deviceId\":\"d1\"}");
        // deviceId is sent as imei, the saved oaid as oaid, and appId and appSecret come from the
        // module's configuration.
        assertTrue(out, out.contains("started com.fendasz.moku.planet.ui.MokuWallActivity extras={\"appId\":\"demo-mogu-appid\","
                + "\"appSecret\":\"demo-mogu-secret\",\"cutInType\":0,\"imei\":\"d1\",\"oaid\":\"saved\",\"titleText\":\"任务赚\",\"userId\":\"u1\"}"));
    }
}
