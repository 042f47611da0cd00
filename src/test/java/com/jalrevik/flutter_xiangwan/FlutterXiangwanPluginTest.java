/*
 * Checks that the open call starts the offer-wall activity with the caller's userId, pid and
 * appkey, the app's package name, and the oaid saved in the "Constant" preferences.
 */
package com.jalrevik.flutter_xiangwan;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterXiangwanPluginTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void openOpensTheWallWithTheSavedOaid() {
        // commit writes the preference synchronously, so open reads "saved-oaid".
        host.app().getSharedPreferences("Constant", 0).edit().putString("oaid", "saved-oaid").commit();
        String out = host.run("flutter flutter_xiangwan open {\"userId\":\"u1\",\"pid\":\"p\",\"appkey\":\"k\"}");
        assertTrue(out, out.contains("reply flutter_xiangwan.open true"));
        // The saved oaid is sent as both imei and oaid, and packageName is the host app's own
        // package.
        assertTrue(out, out.contains("started com.pceggs.workwall.activity.PceggsWallActivity extras={\"appkey\":\"k\",\"imei\":\"saved-oaid\","
                + "\"oaid\":\"saved-oaid\",\"packageName\":\"com.alnelia.www\",\"pid\":\"p\",\"userId\":\"u1\"}"));
    }
}
