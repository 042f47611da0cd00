/*
 * Runs the m7yunKsAd module's showSplashAd through the Host harness and reads the transcript. A
 * position with an ad opens SplashActivity with the posId in its extras and reports show, click
 * and close, while a position with none reports a single error; SplashActivity finishes in both
 * cases.
 */
package com.dorrobex.m7yunksad;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class m7yunKsAdTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void theSplashScreenShowsAnAdAndReportsShowClickAndCloseThenFinishes() {
        // Only the close callback has end=true; the earlier ones leave the callback open so later
        // statuses can still arrive.
        String out = host.run("apicloud m7yunKsAd showSplashAd {\"posId\":\"5000001\"}");
        assertTrue(out, out.contains("started com.dorrobex.m7yunksad.activity.SplashActivity extras={\"posId\":\"5000001\"}\n"
                + "callback m7yunKsAd.showSplashAd {\"status\":\"show\"} end=false\n"
                + "callback m7yunKsAd.showSplashAd {\"status\":\"click\"} end=false\n"
                + "callback m7yunKsAd.showSplashAd {\"status\":\"close\"} end=true\n"
                + "finished com.dorrobex.m7yunksad.activity.SplashActivity"));
    }

    @Test
    public void aFailedLoadReportsTheErrorAndFinishes() {
        // Position "0" gets the no-ad error 40003, which ends the callback before the activity
        // finishes.
        String out = host.run("apicloud m7yunKsAd showSplashAd {\"posId\":\"0\"}");
        assertTrue(out, out.contains("callback m7yunKsAd.showSplashAd {\"status\":\"error\",\"message\":\"no ad for position 0\",\"code\":40003} end=true\n"
                + "finished com.dorrobex.m7yunksad.activity.SplashActivity"));
    }
}
