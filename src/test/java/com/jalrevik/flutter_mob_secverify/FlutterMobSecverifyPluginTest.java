/*
 * Checks the flutter_mob_secverify plugin's preLogin and login under Robolectric. login opens
 * AuthPageActivity, and the channel reply is held until a button on that page is clicked. Each
 * button resolves the pending call differently, so each test opens the page again before the next
 * click. A timeout of 0 fails both calls with 6119002.
 */
package com.jalrevik.flutter_mob_secverify;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterMobSecverifyPluginTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void preLoginAnswersTrueAndATooShortTimeoutFails() {
        // A timeout of 5 succeeds. The error reply for 0 carries the code 6119002.
        assertTrue(host.run("flutter flutter_mob_secverify preLogin {\"timeout\":5}").contains("reply flutter_mob_secverify.preLogin true"));
        assertTrue(host.run("flutter flutter_mob_secverify preLogin {\"timeout\":0}").contains("reply flutter_mob_secverify.preLogin error 6119002"));
    }

    @Test
    public void loginWithThisNumberAnswersTheTokens() {
        String page = host.run("flutter flutter_mob_secverify login {\"timeout\":5,\"firstPrivacyText\":\"用户协议\",\"firstPrivacyUrl\":\"u1\","
                + "\"secondPrivacyText\":\"隐私政策\",\"secondPrivacyUrl\":\"u2\"}");
        // The agreement text joins each privacy text with its URL in parentheses and ends with a
        // space. The page also receives the operator.
        assertTrue(page, page.contains("started com.mob.secverify.ui.AuthPageActivity extras={\"agreement\":\"已阅读并同意用户协议(u1)隐私政策(u2) \",\"operator\":\"CMCC\"}"));
        String out = host.run("click 本机号码一键登录");
        // The reply holds the opToken, the operator, a success status and a token prefixed with
        // the operator and a colon.
        assertTrue(out, out.matches("(?s).*reply flutter_mob_secverify.login \\{\"opToken\":\"[0-9a-f-]+\",\"operator\":\"CMCC\",\"status\":\"success\",\"token\":\"CMCC:[0-9a-f]+\"}.*"));
    }

    @Test
    public void theOtherWaysAndCancelAndFailureAnswerTheirErrors() {
        host.run("flutter flutter_mob_secverify login {\"timeout\":5}");
        // The other-way button answers an error with code "change". A new login is opened before
        // the cancel click, because the first call has already been answered.
        assertTrue(host.run("click 其他方式登录").contains("reply flutter_mob_secverify.login error change 其他方式登录"));
        host.run("flutter flutter_mob_secverify login {\"timeout\":5}");
        assertTrue(host.run("click 取消").contains("reply flutter_mob_secverify.login error cancel 取消登录"));
        // With a timeout of 0 the call fails with the code alone, and no button is clicked.
        assertTrue(host.run("flutter flutter_mob_secverify login {\"timeout\":0}").contains("reply flutter_mob_secverify.login error 6119002"));
    }
}
