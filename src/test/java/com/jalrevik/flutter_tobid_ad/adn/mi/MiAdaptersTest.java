/*
 * Tests this network's init, interstitial and rewarded adapters through host commands. The init
 * failure path is checked by calling the adapter directly with a null context and capturing bridge
 * calls through the static WMCustomBridge.listener. The interstitial test takes the bid price out
 * of the load transcript and requires the same value in the win notice sent to the network.
 */
package com.jalrevik.flutter_tobid_ad.adn.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;
import com.windmill.sdk.custom.WMCustomBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MiAdaptersTest {
    /**
     * Command prefix; appending a class name and a verb gives a full adapter command.
     */
    private static final String MI = "adapter com.jalrevik.flutter_tobid_ad.adn.mi.";
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void initReportsSuccessOrTheSdksFailure() {
        assertTrue(host.run(MI + "CustomInitConfig init {}").contains("report CustomInitConfig callInitSuccess []"));
        List<String> reports = new ArrayList<>();
        // Replaces the static bridge listener so that each report is recorded as its call name
        // plus its first two arguments.
        WMCustomBridge.listener = (adapter, call, args) -> reports.add(call + " " + args[0] + " " + args[1]);
        // Calls the adapter directly, without the host, passing a null context and an empty map.
        new CustomInitConfig().initializeADN(null, new HashMap<>());
        // Runs the work posted to the main looper, so that the failure is in the list before the
        // check.
        ShadowLooper.idleMainLooper();
        // A null context must produce exactly one report: callInitFail with code -1.
        assertEquals("[callInitFail -1 context is null]", reports.toString());
    }

    @Test
    public void theInterstitialBidsTheMediaPriceWinsWithItAndShows() {
        String out = host.run(MI + "CustomInterstitialAd load {\"biddingType\":1,\"server\":{\"placementId\":\"mi-i\"}}");
        // The capture group keeps only the integer digits inside BidPrice(...). If nothing
        // matches, out is returned whole and the next assertion fails.
        String price = out.replaceAll("(?s).*BidPrice\\(([0-9]+)\\).*", "$1");
        assertTrue(out, out.contains("report CustomInterstitialAd callLoadBiddingSuccess [BidPrice(" + price + ")]\nreport CustomInterstitialAd callLoadSuccess []"));
        // The winning notice must carry expectCostPrice equal to the price taken from the load.
        assertTrue(host.run(MI + "CustomInterstitialAd bid {\"win\":true}").contains("network heard win {expectCostPrice=" + price + "}"));
        assertTrue(host.run(MI + "CustomInterstitialAd show").endsWith("report CustomInterstitialAd callVideoAdShow []\nreport CustomInterstitialAd callVideoAdClick []\n"
                + "report CustomInterstitialAd callVideoAdPlayComplete []\nreport CustomInterstitialAd callVideoAdClosed []"));
        // After a show, the interstitial is no longer ready.
        assertTrue(host.run(MI + "CustomInterstitialAd ready").contains("ready false"));
    }

    @Test
    public void theRewardVideoReportsALostBidItsRewardAndItsErrors() {
        host.run(MI + "CustomRewardVideoAd load {\"biddingType\":1,\"server\":{\"placementId\":\"mi-r\"}}");
        // A loss at price 3000 reaches the network as a map with adnId 1, lossReason 2 and
        // winPrice 3000.
        assertTrue(host.run(MI + "CustomRewardVideoAd bid {\"win\":false,\"price\":\"3000\"}").contains("network heard loss {adnId=1, lossReason=2, winPrice=3000}"));
        // The ad still shows after a lost bid, and its reward (true) is reported just before
        // close.
        assertTrue(host.run(MI + "CustomRewardVideoAd show").contains("report CustomRewardVideoAd callVideoAdReward [true]\nreport CustomRewardVideoAd callVideoAdClosed []"));
        // An error- placement fails at load with code -300 and a message that names the placement.
        assertTrue(host.run(MI + "CustomRewardVideoAd load {\"server\":{\"placementId\":\"error-mi\"}}")
                .contains("report CustomRewardVideoAd callLoadFail [WMAdapterError(-300, no ad for error-mi)]"));
        host.run(MI + "CustomRewardVideoAd load {\"server\":{\"placementId\":\"noshow-mi\"}}");
        // This placement loads but fails at show with code 0.
        assertTrue(host.run(MI + "CustomRewardVideoAd show").contains("report CustomRewardVideoAd callVideoAdPlayError [WMAdapterError(0, play failed for noshow-mi)]"));
    }
}
