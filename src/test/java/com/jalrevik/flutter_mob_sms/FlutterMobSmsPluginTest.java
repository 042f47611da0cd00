/*
 * Checks the flutter_mob_sms plugin's replies: policy grant and code sending answer true, and a
 * bad number answers error 0 with a status and detail JSON. The later steps check that each call
 * is answered exactly once, even when an earlier call has finished or another call is still
 * pending.
 */
package com.jalrevik.flutter_mob_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterMobSmsPluginTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void submitPolicyGrantResultAnswersTrue() {
        assertTrue(host.run("flutter flutter_mob_sms submitPolicyGrantResult").contains("reply flutter_mob_sms.submitPolicyGrantResult true"));
    }

    @Test
    public void sendSmsAnswersTrueWhenTheCodeIsSentAndTheErrorOtherwise() {
        // A valid number with zone "86" answers true.
        assertTrue(host.run("flutter flutter_mob_sms sendSms {\"mobile\":\"13800138000\",\"zone\":\"86\",\"template\":\"1\"}")
                .contains("reply flutter_mob_sms.sendSms true"));
        String out = host.run("flutter flutter_mob_sms sendSms {\"mobile\":\"138\",\"template\":\"1\"}");
        // A three-digit number with no zone fails with status 603. The detail message shows the
        // number under +86.
        assertTrue(out, out.contains("reply flutter_mob_sms.sendSms error 0 {\"status\":603,\"detail\":\"手机号码格式错误: +86 138\"}"));
        // the handler of a finished call is gone: the next call is answered once
        String again = host.run("flutter flutter_mob_sms sendSms {\"mobile\":\"13800138000\",\"template\":\"1\"}");
        assertTrue(again, again.endsWith("reply flutter_mob_sms.sendSms true") && !again.contains("error"));
        // a second call before the first is answered: each is answered once
        int from = host.out.size();
        Map<String, Object> args = new HashMap<>();
        args.put("mobile", "13800138000");
        // Both calls go out through host.flutter before settle, so the second starts while the
        // first is still unanswered.
        host.flutter("flutter_mob_sms", "sendSms", args);
        host.flutter("flutter_mob_sms", "sendSms", args);
        host.settle();
        // Pieces minus one counts the true replies, which must be exactly 2. The message shows the
        // new output when the count is wrong.
        assertEquals(host.since(from), 2, host.since(from).split("reply flutter_mob_sms.sendSms true", -1).length - 1);
    }
}
