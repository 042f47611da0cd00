/*
 * Runs the m7yunPangleAd module's showSplashAd through the Host harness: a numeric posId opens
 * SplashActivity and reports show, click and close, and a posId starting with error- makes the
 * load fail with one error callback. SplashActivity finishes after either outcome.
 */
package com.dorrobex.m7yunpanglead;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class m7yunPangleAdTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void theSplashScreenShowsAnAdAndReportsShowClickAndCloseThenFinishes() {
        String out = host.run("apicloud m7yunPangleAd showSplashAd {\"posId\":\"887000001\"}");
        assertTrue(out, out.contains("started com.dorrobex.m7yunpanglead.activity.SplashActivity extras={\"posId\":\"887000001\"}\n"
                + "callback m7yunPangleAd.showSplashAd {\"status\":\"show\"} end=false\n"
                + "callback m7yunPangleAd.showSplashAd {\"status\":\"click\"} end=false\n"
                + "callback m7yunPangleAd.showSplashAd {\"status\":\"close\"} end=true\n"
                + "finished com.dorrobex.m7yunpanglead.activity.SplashActivity"));
    }

    @Test
    public void aFailedLoadReportsTheErrorAndFinishes() {
        // The error- prefix gives code 20001 and a message naming the position; that error is the
        // last callback (end=true), and the activity still finishes.
        String out = host.run("apicloud m7yunPangleAd showSplashAd {\"posId\":\"error-1\"}");
        assertTrue(out, out.contains("callback m7yunPangleAd.showSplashAd {\"status\":\"error\",\"message\":\"no ad for error-1\",\"code\":20001} end=true\n"
                + "finished com.dorrobex.m7yunpanglead.activity.SplashActivity"));
    }
}
