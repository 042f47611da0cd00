/*
 * Runs the GameLey init, splash, interstitial and reward adapters through Host commands and checks
 * their report lines. Ad state carries across the commands of one test: a splash is ready only
 * after a load, and show acts on the ad from the last load. Slot ids choose the outcome, namely
 * success, a negative bid, no reward, a failed play, a load error or a load that never finishes.
 */
package com.jalrevik.flutter_gromore.adapter.gameley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLeyAdaptersTest {
    /**
     * The prefix ends with the package and a dot, so each command appends the adapter class name,
     * a verb and optional JSON.
     */
    private static final String GL = "adapter com.jalrevik.flutter_gromore.adapter.gameley.";
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void initStartsTheSdkWithTheAppId() {
        assertTrue(host.run(GL + "GameLeyCustomerConfig init {\"appId\":\"gl-app\"}").contains("report GameLeyCustomerConfig callInitSuccess []"));
        // The appId from the init JSON must reach the SDK, read back here through its static
        // getter.
        assertEquals("gl-app", SAAllianceAdSdk.getAppId());
    }

    @Test
    public void theSplashIsReadyOnlyOnceLoadedThenShowsClicksAndEndsOrTimesOut() {
        // Before any load, the adapter must answer "not ready". After the successful load below,
        // the same query answers "ready".
        assertTrue(host.run(GL + "GameLeyCustomerSplash ready").contains("ready AD_IS_NOT_READY"));
        assertTrue(host.run(GL + "GameLeyCustomerSplash load {\"slotId\":\"gl-splash\"}").contains("report GameLeyCustomerSplash callLoadSuccess []"));
        assertTrue(host.run(GL + "GameLeyCustomerSplash ready").contains("ready AD_IS_READY"));
        // endsWith pins show, click and dismiss as the last three reports of the show command, in
        // that order.
        assertTrue(host.run(GL + "GameLeyCustomerSplash show").endsWith("report GameLeyCustomerSplash callSplashAdShow []\n"
                + "report GameLeyCustomerSplash callSplashAdClicked []\nreport GameLeyCustomerSplash callSplashAdDismiss []"));
        // The "slow-splash" load does not finish by itself. After the "wait 3000" command, the
        // adapter must have reported a load failure with code 0 and its timeout message.
        host.run(GL + "GameLeyCustomerSplash load {\"slotId\":\"slow-splash\"}");
        assertTrue(host.run("wait 3000").contains("report GameLeyCustomerSplash callLoadFail [0, 加载超时]"));
    }

    @Test
    public void theInterstitialBidsItsEcpmOrZeroAndReportsItsEvents() {
        String positive = host.run(GL + "GameLeyCustomerInterstitial load {\"slotId\":\"gl-inter\",\"biddingType\":1}");
        // The regex needs a price whose first digit is 1 to 9, followed by a fraction: "[12.5]"
        // matches, while "[0.0]" or "[05.1]" do not.
        assertTrue(positive, positive.matches("(?s).*report GameLeyCustomerInterstitial callLoadSuccess \\[[1-9][0-9]*\\.[0-9]+].*"));
        // With the "-gl-inter" slot the bid is reported as 0.0 instead of a positive price.
        assertTrue(host.run(GL + "GameLeyCustomerInterstitial load {\"slotId\":\"-gl-inter\",\"biddingType\":1}").contains("callLoadSuccess [0.0]"));
        assertTrue(host.run(GL + "GameLeyCustomerInterstitial show").endsWith("report GameLeyCustomerInterstitial callInterstitialShow []\n"
                + "report GameLeyCustomerInterstitial callInterstitialAdClick []\nreport GameLeyCustomerInterstitial callInterstitialClosed []"));
    }

    @Test
    public void theRewardReportsItsRewardOrNoneAFailedPlayAndAFailedLoadTheirErrors() {
        host.run(GL + "GameLeyCustomerReward load {\"slotId\":\"gl-reward\"}");
        String out = host.run(GL + "GameLeyCustomerReward show");
        // A rewarded play reports verify true, an amount of 6.0 and the reward name, then the
        // close.
        assertTrue(out, out.contains("report GameLeyCustomerReward callRewardVideoRewardVerify [true, 6.0, 积分]\n"
                + "report GameLeyCustomerReward callRewardVideoAdClosed []"));
        host.run(GL + "GameLeyCustomerReward load {\"slotId\":\"noreward-gl\"}");
        // A "noreward-gl" ad still reports verify, but with false, 0.0 and a null name.
        assertTrue(host.run(GL + "GameLeyCustomerReward show").contains("report GameLeyCustomerReward callRewardVideoRewardVerify [false, 0.0, null]"));
        host.run(GL + "GameLeyCustomerReward load {\"slotId\":\"noshow-gl\"}");
        // A "noshow-gl" ad ends its show with the video error report and nothing after it.
        assertTrue(host.run(GL + "GameLeyCustomerReward show").endsWith("report GameLeyCustomerReward callRewardVideoError []"));
        // An "error-gl" load fails with code 40001 and a message that names the slot.
        assertTrue(host.run(GL + "GameLeyCustomerReward load {\"slotId\":\"error-gl\"}").contains("report GameLeyCustomerReward callLoadFail [40001, no ad for error-gl]"));
    }
}
