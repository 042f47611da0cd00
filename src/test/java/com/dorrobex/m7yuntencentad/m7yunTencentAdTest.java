/*
 * Runs the m7yunTencentAd module's showSplashAd through the Host harness and checks the
 * transcript. Unlike the other ad modules' tests here, a successful splash reports loaded before
 * show, then click and close. An empty posId gets no ad, reports one error and finishes
 * SplashActivity.
 */
package com.dorrobex.m7yuntencentad;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class m7yunTencentAdTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void theSplashScreenReportsLoadedShowClickAndCloseThenFinishes() {
        String out = host.run("apicloud m7yunTencentAd showSplashAd {\"posId\":\"9000001\"}");
        assertTrue(out, out.contains("started com.dorrobex.m7yuntencentad.activity.SplashActivity extras={\"posId\":\"9000001\"}\n"
                + "callback m7yunTencentAd.showSplashAd {\"status\":\"loaded\"} end=false\n"
                + "callback m7yunTencentAd.showSplashAd {\"status\":\"show\"} end=false\n"
                + "callback m7yunTencentAd.showSplashAd {\"status\":\"click\"} end=false\n"
                + "callback m7yunTencentAd.showSplashAd {\"status\":\"close\"} end=true\n"
                + "finished com.dorrobex.m7yuntencentad.activity.SplashActivity"));
    }

    @Test
    public void noAdReportsTheErrorAndFinishes() {
        // An empty posId gives code 5004, with a message that ends in the empty position after the
        // colon and space.
        String out = host.run("apicloud m7yunTencentAd showSplashAd {\"posId\":\"\"}");
        assertTrue(out, out.contains("callback m7yunTencentAd.showSplashAd {\"status\":\"error\",\"message\":\"没有广告: \",\"code\":5004} end=true\n"
                + "finished com.dorrobex.m7yuntencentad.activity.SplashActivity"));
    }
}
