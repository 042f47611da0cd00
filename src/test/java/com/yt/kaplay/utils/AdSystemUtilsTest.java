package com.yt.kaplay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSystemUtilsTest {

    @Test
    public void theDeviceIdIsTheOaidThatMoguAdSavedForKaPlay() {
        Host host = new Host(null).start();
        host.run("apicloud m7yunMoguAd getOaid {\"certContent\":\"cert\"}");
        String oaid = host.app().getSharedPreferences("Constant", 0).getString("oaid", "");
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, AdSystemUtils.getDeviceId(host.app()));
        assertTrue(AdSystemUtils.isAppInstalled(host.app(), "com.alnelia.www"));
        assertFalse(AdSystemUtils.isAppInstalled(host.app(), "com.tencent.mm"));
    }
}
