/*
 * Checks that WXPayEntryActivity, given a pay response (command 5), broadcasts only its errCode on
 * the weixinpay action and then finishes; Host.start returns the host, so start and run chain on a
 * fresh instance.
 */
package com.alnelia.www.wxapi;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void aPayResponseIsBroadcastWithItsErrCode() {
        String out = new Host(null).start().run("activity com.alnelia.www.wxapi.WXPayEntryActivity {\"wx_command\":5,\"wx_errCode\":-2}");
        assertTrue(out, out.contains("broadcast action=com.alnelia.www.weixinpay package=com.alnelia.www extras={\"errCode\":-2}\n"
                + "finished com.alnelia.www.wxapi.WXPayEntryActivity"));
    }
}
