/*
 * Tests each adapter for this network through the host's "adapter <class> <verb> <json>" commands
 * under Robolectric, and checks the report lines that come back in the transcript string. A load
 * always comes before a bid or show on the same adapter, and the expected reports name that load's
 * placement. The placement ids starting with slow-, noshow-, noreward- and error- are each paired
 * with the failure report the test expects for them.
 */
package com.jalrevik.flutter_tobid_ad.adn.gameley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameleyAdaptersTest {
    /**
     * Appending a simple class name and a verb gives a full command, for example GL + "SplashAd
     * load {...}".
     */
    private static final String GL = "adapter com.jalrevik.flutter_tobid_ad.adn.gameley.";
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host.
     */
    private final Host host = new Host(null);

    @Before
    public void start() {
        // Starts the host before every test so that each later run call goes to a started host.
        host.start();
    }

    @Test
    public void initStartsTheSdkWithTheAppIdOfTheCustomInfo() {
        // custom_info is itself a JSON string nested inside "server", which is why its quotes are
        // escaped twice. The test then reads "gl-9" back from the SDK's static getter.
        assertTrue(host.run(GL + "InitConfig init {\"server\":{\"custom_info\":\"{\\\"appId\\\":\\\"gl-9\\\"}\"}}").contains("report InitConfig callInitSuccess []"));
        assertEquals("gl-9", SAAllianceAdSdk.getAppId());
    }

    @Test
    public void theSplashBidsLoadsReportsTheBidAndShowsOrTimesOut() {
        String out = host.run(GL + "SplashAd load {\"biddingType\":1,\"server\":{\"placementId\":\"gl-s\"}}");
        // Passing out as the message prints the whole transcript on failure. The (?s) flag lets
        // "." cross newlines. A biddingType of 1 must produce a bid success with a decimal price,
        // followed directly by the load success.
        assertTrue(out, out.matches("(?s).*report SplashAd callLoadBiddingSuccess \\[BidPrice\\([0-9.]+\\)]\nreport SplashAd callLoadSuccess \\[].*"));
        // A won bid must reach the network as biddingSucceed true.
        assertTrue(host.run(GL + "SplashAd bid {\"win\":true}").contains("network heard biddingSucceed true"));
        // endsWith fixes show, click and close as the last three reports, in that order.
        assertTrue(host.run(GL + "SplashAd show").endsWith("report SplashAd callSplashAdShow []\nreport SplashAd callSplashAdClick []\nreport SplashAd callSplashAdClosed []"));
        host.run(GL + "SplashAd load {\"server\":{\"placementId\":\"slow-s\"}}");
        // The slow placement is checked only after "wait 3000" advances the host. By then it must
        // have reported a load failure with code 0.
        assertTrue(host.run("wait 3000").contains("report SplashAd callLoadFail [WMAdapterError(0, 加载超时)]"));
    }

    @Test
    public void theInterstitialIsReadyOnceLoadedShowsReportsALostBidAndAFailedPlay() {
        // No load has happened yet, so ready must be false.
        assertTrue(host.run(GL + "InterstitialAd ready").contains("ready false"));
        assertTrue(host.run(GL + "InterstitialAd load {\"server\":{\"placementId\":\"gl-i\"}}").contains("report InterstitialAd callLoadSuccess []"));
        assertTrue(host.run(GL + "InterstitialAd ready").contains("ready true"));
        assertTrue(host.run(GL + "InterstitialAd show").endsWith("report InterstitialAd callVideoAdShow []\n"
                + "report InterstitialAd callVideoAdClick []\nreport InterstitialAd callVideoAdClosed []"));
        // A lost bid still reaches the network as biddingSucceed false, even though it comes after
        // the ad was shown.
        assertTrue(host.run(GL + "InterstitialAd bid {\"win\":false}").contains("network heard biddingSucceed false"));
        host.run(GL + "InterstitialAd load {\"server\":{\"placementId\":\"noshow-i\"}}");
        // This placement loads but fails at show, with code 40002 and a message that names the
        // placement.
        assertTrue(host.run(GL + "InterstitialAd show").endsWith("report InterstitialAd callVideoAdPlayError [WMAdapterError(40002, failed to play noshow-i)]"));
    }

    @Test
    public void theRewardReportsItsRewardOrNoneAFailedPlayAndAFailedLoad() {
        host.run(GL + "RewardVideoAd load {\"server\":{\"placementId\":\"gl-r\"}}");
        // A full rewarded show reports show, click, play complete, reward true and closed, in that
        // order.
        assertTrue(host.run(GL + "RewardVideoAd show").endsWith("report RewardVideoAd callVideoAdShow []\nreport RewardVideoAd callVideoAdClick []\n"
                + "report RewardVideoAd callVideoAdPlayComplete []\nreport RewardVideoAd callVideoAdReward [true]\nreport RewardVideoAd callVideoAdClosed []"));
        host.run(GL + "RewardVideoAd load {\"server\":{\"placementId\":\"noreward-r\"}}");
        // With this placement the reward call is still made, but its argument is false.
        assertTrue(host.run(GL + "RewardVideoAd show").contains("report RewardVideoAd callVideoAdReward [false]"));
        host.run(GL + "RewardVideoAd load {\"server\":{\"placementId\":\"noshow-r\"}}");
        // A failed rewarded play reports code 0, not the 40002 that the interstitial reports.
        assertTrue(host.run(GL + "RewardVideoAd show").endsWith("report RewardVideoAd callVideoAdPlayError [WMAdapterError(0, 未知错误)]"));
        // An error- placement fails at load with code 40001 and a message that names the
        // placement.
        assertTrue(host.run(GL + "RewardVideoAd load {\"server\":{\"placementId\":\"error-r\"}}")
                .contains("report RewardVideoAd callLoadFail [WMAdapterError(40001, no ad for error-r)]"));
    }
}
