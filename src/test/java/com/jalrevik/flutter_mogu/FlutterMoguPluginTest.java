/*
 * Checks that the flutter_mogu open call starts MokuWallActivity with the given values as extras
 * and answers true, and that a call the wall cannot open answers error 0.
 */
package com.jalrevik.flutter_mogu;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterMoguPluginTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void openOpensTheWallWithTheGivenValues() {
        String out = host.run("flutter flutter_mogu open {\"userId\":\"u1\",\"appId\":\"a\",\"appSecret\":\"s\",\"oaid\":\"o\",\"imei\":\"i\",\"type\":2}");
        assertTrue(out, out.contains("reply flutter_mogu.open true"));
        // The "type" argument arrives as the cutInType extra. The other values keep their names.
        assertTrue(out, out.contains("started com.fendasz.moku.planet.ui.MokuWallActivity extras={\"appId\":\"a\",\"appSecret\":\"s\",\"cutInType\":2,\"imei\":\"i\",\"oaid\":\"o\",\"userId\":\"u1\"}"));
    }

    @Test
    public void aWallThatCannotOpenAnswersTheError() {
        // Without appId (and without oaid or imei), open answers error 0 with its failure message.
        assertTrue(host.run("flutter flutter_mogu open {\"userId\":\"u1\",\"appSecret\":\"s\",\"type\":2}").contains("reply flutter_mogu.open error 0 打开失败"));
    }
}
