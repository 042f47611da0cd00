/*
 * Runs the taptap adapters through Host commands and checks what TapAdSdk receives and reports.
 * Init combines the adapter's own JSON with values the app set earlier, from a saved preference
 * and from the flutter_gromore_compatible init call, so that call must come first. With bidding
 * on, the assertions expect a price equal to the numeric slot id divided by 100: "1234" gives
 * 12.34 and "3333" gives 33.33. A negative id gives 0.0. The loaders report on their own class
 * names, but native register reports on TapCustomerNativeLoad.
 */
package com.jalrevik.flutter_gromore.adapter.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;
import com.tapsdk.tapad.TapAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapAdaptersTest {
    private static final String TAP = "adapter com.jalrevik.flutter_gromore.adapter.taptap.";
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void initStartsTheSdkFromTheConfigAndTheAppsInitValues() {
        // The oaid is stored under the "Constant" preferences before init and committed
        // synchronously, so the custom controller can return "saved" from getDevOaid.
        host.app().getSharedPreferences("Constant", 0).edit().putString("oaid", "saved").commit();
        // This app-level init must run before the adapter init, because the personalizedAd false
        // it sets shows up below in TapAdSdk's data and controller.
        host.run("flutter flutter_gromore_compatible init {\"appId\":\"5001121\",\"useMediation\":true,\"isReview\":true,\"personalizedAd\":false,\"programmaticAd\":true}");
        String out = host.run(TAP + "TapCustomerConfig init {\"appId\":\"10001\",\"appKey\":\"k\"}");
        assertTrue(out, out.contains("report TapCustomerConfig callInitSuccess []"));
        // The string appId "10001" ends up as the long mediaId 10001.
        assertEquals(10001L, TapAdSdk.getConfig().mediaId);
        assertEquals("k", TapAdSdk.getConfig().mediaKey);
        // mediaName is absent from the adapter JSON, so the value checked here comes from outside
        // that JSON.
        assertEquals("Alnelia", TapAdSdk.getConfig().mediaName);
        // personalizedAd false becomes the personal_ads_type entry with value "0".
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TapAdSdk.getData());
        assertFalse(TapAdSdk.getConfig().customController.alist());
        assertEquals("saved", TapAdSdk.getConfig().customController.getDevOaid());
    }

    @Test
    public void theSplashLoadsShowsAndReportsOneImpressionPerShow() {
        assertTrue(host.run(TAP + "TapCustomerSplash load {\"slotId\":\"1234\",\"biddingType\":1}").contains("report TapCustomerSplash callLoadSuccess [12.34"));
        String out = host.run(TAP + "TapCustomerSplash show");
        assertTrue(out, out.endsWith("report TapCustomerSplash callSplashAdShow []\n"
                + "report TapCustomerSplash callSplashAdClicked []\nreport TapCustomerSplash callSplashAdDismiss []"));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences. Exactly one show report per show call is required.
        assertEquals(1, out.split("callSplashAdShow", -1).length - 1);
    }

    @Test
    public void theInterstitialReportsANegativeBidAsZeroThenShowsAndCloses() {
        // Slot "-500" would give -5.00 and is reported as 0.0.
        assertTrue(host.run(TAP + "TapCustomerInterstitial load {\"slotId\":\"-500\",\"biddingType\":1}").contains("report TapCustomerInterstitial callLoadSuccess [0.0]"));
        assertTrue(host.run(TAP + "TapCustomerInterstitial show").endsWith("report TapCustomerInterstitial callInterstitialShow []\n"
                + "report TapCustomerInterstitial callInterstitialClosed []"));
    }

    @Test
    public void theRewardReportsItsEventsAndAFailedLoadItsError() {
        // Slot "0" has no ad, so the load fails with code -1 and a message that names the space.
        assertTrue(host.run(TAP + "TapCustomerReward load {\"slotId\":\"0\"}").contains("report TapCustomerReward callLoadFail [-1, no ad for space 0]"));
        assertTrue(host.run(TAP + "TapCustomerReward load {\"slotId\":\"2222\"}").contains("report TapCustomerReward callLoadSuccess []"));
        String out = host.run(TAP + "TapCustomerReward show");
        // The reward show reports show, click, complete, a verify of true, 1.0 and "reward", then
        // the close, in that order and as the last lines.
        assertTrue(out, out.endsWith("report TapCustomerReward callRewardVideoAdShow []\nreport TapCustomerReward callRewardVideoAdClick []\n"
                + "report TapCustomerReward callRewardVideoComplete []\nreport TapCustomerReward callRewardVideoRewardVerify [true, 1.0, reward]\n"
                + "report TapCustomerReward callRewardVideoAdClosed []"));
    }

    @Test
    public void aFeedAdCarriesItsFieldsAndReportsItsShowAndClick() {
        String loaded = host.run(TAP + "TapCustomerNative load {\"slotId\":\"3333\",\"biddingType\":1}");
        // A non-express feed ad carries every material field in its success report, each one
        // derived from slot 3333, with price 33.33.
        assertTrue(loaded, loaded.contains("report TapCustomerNative callLoadSuccess [[{express=false, price=33.33, title=TapTap 游戏 3333, "
                + "description=来 TapTap 玩 3333, action=立即下载, interaction=4, source=game 3333, icon=https://icon.invalid/3333.png, "
                + "image=https://image.invalid/3333.png 690x388 mode 3, rating=4.5, app=game 3333 1.0 by developer of game 3333}]]"));
        // Register must yield a show and then a click, both reported by TapCustomerNativeLoad.
        assertTrue(host.run(TAP + "TapCustomerNative register").endsWith("report TapCustomerNativeLoad callAdShow []\nreport TapCustomerNativeLoad callAdClick []"));
    }
}
