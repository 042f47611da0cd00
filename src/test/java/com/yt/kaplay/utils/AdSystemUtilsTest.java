/*
 * Checks AdSystemUtils on a started Host. The device id is the oaid that the m7yunMoguAd getOaid
 * command saved in the Constant preferences. On Android 9 it is instead the Host's IMEI, or empty
 * without the phone-state permission. The test also checks isAppInstalled against one installed
 * package and one absent package.
 */
package com.yt.kaplay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alnelia.www.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdSystemUtilsTest {

    @Test
    public void theDeviceIdIsTheOaidThatMoguAdSavedForKaPlayOrOnOlderAndroidTheImei() {
        Host host = new Host(null).start();
        // getOaid runs first so that the Constant preferences hold a non-empty oaid for
        // getDeviceId to return.
        host.run("apicloud m7yunMoguAd getOaid {\"certContent\":\"cert\"}");
        String oaid = host.app().getSharedPreferences("Constant", 0).getString("oaid", "");
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, AdSystemUtils.getDeviceId(host.app()));
        assertTrue(AdSystemUtils.isAppInstalled(host.app(), "com.alnelia.www"));
        assertFalse(AdSystemUtils.isAppInstalled(host.app(), "com.tencent.mm"));
        // Android 9 and older give the IMEI, or nothing without the phone-state permission
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            assertEquals(Host.IMEI, AdSystemUtils.getDeviceId(host.app()));
            shadowOf((TelephonyManager) host.app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
            assertEquals("", AdSystemUtils.getDeviceId(host.app()));
        } finally {
            // The level is set back to VANILLA_ICE_CREAM rather than to a value read before the
            // change.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
