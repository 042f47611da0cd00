/*
 * Runs the m7yunUniAd module's showSplashAd through the Host harness. The static UniAdManager
 * config and init flag are cleared before each test, so every test starts uninitialised. The first
 * test checks the full loaded, show, click and close sequence and that initialisation succeeded;
 * the second swaps in a config whose providers all fail and expects one error.
 */
package com.dorrobex.m7yununiad;

import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import io.dcloud.adnative.UniAdManager;
import io.dcloud.adnative.store.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class m7yunUniAdTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        // Starting with hasInitSuccess false lets the final assertion in the first test prove that
        // this run initialised UniAdManager.
        UniAdManager.currentConfig = null;
        UniAdManager.hasInitSuccess = false;
        host.start();
    }

    @Test
    public void theSplashScreenInitialisesUniAdShowsItsSplashAndReportsUntilClose() {
        String out = host.run("apicloud m7yunUniAd showSplashAd {}");
        assertTrue(out, out.contains("started com.dorrobex.m7yununiad.activity.SplashActivity\n"
                + "callback m7yunUniAd.showSplashAd {\"status\":\"loaded\"} end=false\n"
                + "callback m7yunUniAd.showSplashAd {\"status\":\"show\"} end=false\n"
                + "callback m7yunUniAd.showSplashAd {\"status\":\"click\"} end=false\n"
                + "callback m7yunUniAd.showSplashAd {\"status\":\"close\"} end=true\n"
                + "finished com.dorrobex.m7yununiad.activity.SplashActivity"));
        assertTrue(UniAdManager.hasInitSuccess);
    }

    @Test
    public void whenNoProviderHasASplashTheScreenReportsTheErrorAndFinishes() {
        // The first run initialises UniAdManager, so applyConfig afterwards replaces the config
        // that the second run reads.
        host.run("apicloud m7yunUniAd showSplashAd {}");
        // Each config value is JSON encoded as a string; the splash entry lists csj, gdt and ks in
        // _psp_ and gives every provider an error- position, so none can serve a splash and the
        // module reports -5004.
        ConfigManager.applyConfig("{\"appid\":\"{\\\"csj\\\":\\\"1\\\",\\\"gdt\\\":\\\"2\\\"}\",\"adpids\":\"{}\","
                + "\"splash\":\"{\\\"_adpid_\\\":\\\"1\\\",\\\"_psp_\\\":\\\"csj,gdt,ks\\\",\\\"_w_\\\":{},\\\"_m_\\\":{},"
                + "\\\"csj\\\":\\\"error-1\\\",\\\"gdt\\\":\\\"error-2\\\",\\\"ks\\\":\\\"error-3\\\"}\"}");
        String out = host.run("apicloud m7yunUniAd showSplashAd {}");
        assertTrue(out, out.contains("callback m7yunUniAd.showSplashAd {\"status\":\"error\",\"message\":\"no provider has a splash ad\",\"code\":-5004} end=true\n"
                + "finished com.dorrobex.m7yununiad.activity.SplashActivity"));
    }
}
