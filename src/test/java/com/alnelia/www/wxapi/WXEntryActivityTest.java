/*
 * Drives WeChat's entry activity through the shared Host harness under Robolectric: each test
 * feeds a JSON extras string naming a wx_command and its fields, then searches the Host transcript
 * for the broadcast, module callback or started activity that follows. Response types 1, 2, 18 and
 * 19 become broadcasts whose keys lose the wx_ prefix, while request types 3 and 4 open
 * EntranceActivity instead. The static UzWx.miniToApp is cleared before each test so a callback
 * registered in one test cannot answer in another.
 */
package com.alnelia.www.wxapi;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        // Static fields outlive a test instance, so the callback left by an earlier test is
        // dropped before the host starts.
        UzWx.miniToApp = null;
        host.start();
    }

    /**
     * Builds the Host command that launches WXEntryActivity with the given extras and returns the
     * text that run printed.
     */
    private String fromWechat(String extras) {
        return host.run("activity com.alnelia.www.wxapi.WXEntryActivity " + extras);
    }

    @Test
    public void aLoginResponseIsBroadcastWithItsCodeAndTheScreenFinishes() {
        String out = fromWechat("{\"wx_command\":1,\"wx_errCode\":0,\"wx_code\":\"c0de\"}");
        // The expected extras list keys in alphabetical order, and msg is null because no
        // wx_errStr was sent.
        assertTrue(out, out.contains("broadcast action=com.alnelia.www.weixinshare package=com.alnelia.www "
                + "extras={\"code\":\"c0de\",\"errCode\":0,\"msg\":null,\"type\":1}\nfinished com.alnelia.www.wxapi.WXEntryActivity"));
    }

    @Test
    public void eachResponseTypeIsBroadcastWithItsOwnExtras() {
        assertTrue(fromWechat("{\"wx_command\":2,\"wx_errCode\":-2,\"wx_errStr\":\"cancel\"}")
                .contains("extras={\"errCode\":-2,\"msg\":\"cancel\",\"type\":2}"));
        assertTrue(fromWechat("{\"wx_command\":19,\"wx_errCode\":0,\"wx_extMsg\":\"x\"}")
                .contains("extras={\"errCode\":0,\"extMsg\":\"x\",\"msg\":null,\"type\":19}"));
        // Type 18 sends no wx_errCode, yet the broadcast still carries errCode 0.
        assertTrue(fromWechat("{\"wx_command\":18,\"wx_templateId\":\"t\",\"wx_action\":\"confirm\",\"wx_openId\":\"o\",\"wx_reserved\":\"r\",\"wx_scene\":3}")
                .contains("extras={\"action\":\"confirm\",\"errCode\":0,\"msg\":null,\"openId\":\"o\",\"reserved\":\"r\",\"scene\":3,\"templateId\":\"t\",\"type\":18}"));
    }

    @Test
    public void aRequestWithAppParamsReachesMiniToAppAndOpensEntranceActivity() {
        // Registers a miniToApp callback first, so the command-4 request has a callback to answer.
        host.run("apicloud wx miniToApp {}");
        String out = fromWechat("{\"wx_command\":4,\"wx_extInfo\":\"goods=7\"}");
        // The extInfo reaches the callback under app_params and is also handed to EntranceActivity
        // as a JSON string in wx_arguments, which is why its quotes are escaped.
        assertTrue(out, out.contains("callback wx.miniToApp {\"app_params\":\"goods=7\"} end=false\n"
                + "started com.uzmap.pkg.EntranceActivity extras={\"wx_arguments\":\"{\\\"app_params\\\":\\\"goods=7\\\"}\"}"));
    }

    @Test
    public void aRequestToGetAMessageOpensEntranceActivityWithWhatWechatSent() {
        // For command 3 the extras reach EntranceActivity unchanged, keeping their wx_ keys.
        assertTrue(fromWechat("{\"wx_command\":3,\"wx_openId\":\"o\"}")
                .contains("started com.uzmap.pkg.EntranceActivity extras={\"wx_command\":3,\"wx_openId\":\"o\"}"));
    }
}
