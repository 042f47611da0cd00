/*
 * Tests the flutter_gromore_compatible plugin through the Host harness: method calls on its
 * channel, events on the _event channel that setup listens to, and express ads shown in platform
 * views. Each ad call carries an eventKey that tags every event it causes, so tests match ordered
 * event sequences by key with the regex that events() builds. posIds starting with error-,
 * noshow-, noreward- and native- give a failed load, a failed show, an unverified reward and a
 * self-rendered ad. The splash tests also check the logo strip and how the screen height is split
 * between logo and ad.
 */
package com.jalrevik.flutter_gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alnelia.www.example.Host;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jalrevik.flutter_gromore.activity.SplashAdActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterGromorePluginTest {
    /**
     * Prefix of every method-call command; the method name and its JSON arguments follow it.
     */
    private static final String CHANNEL = "flutter flutter_gromore_compatible ";
    private final Host host = new Host(null);

    @Before
    public void start() {
        // This static flag keeps its value across tests, and a later init does not change it once
        // set, as the first test shows, so it is zeroed for each test.
        FlutterGromorePlugin.isMediation = 0;
        host.start();
        // Subscribes to the event channel that the ad events are sent on, so they appear in the
        // transcripts.
        host.run("flutter flutter_gromore_compatible_event listen");
    }

    /** The events for {@code key}, in order: a status alone, or onShow with its ecpm, network and position. */
    private static String events(int key, String posId, String... statuses) {
        // The (?s) flag lets .* cross newlines, so other output may surround the events, but they
        // must appear back to back in this order; events(1, "887", "onLoad", "onShow") expects an
        // onLoad line with eventKey 1, then an onShow line with a decimal ecpm, eventKey 1,
        // platform pangle and posId 887.
        StringBuilder events = new StringBuilder("(?s).*");
        for (String status : statuses) {
            // The brace is escaped because the result is a regex, while posId and status go in
            // unescaped, so they must hold no regex metacharacters; each event ends in a newline,
            // which is why callers append one to the transcript.
            events.append("event flutter_gromore_compatible_event \\{").append(status.equals("onShow")
                    ? "\"ecpm\":\"[0-9.]+\",\"eventKey\":" + key + ",\"platform\":\"pangle\",\"posId\":\"" + posId + "\""
                    : "\"eventKey\":" + key).append(",\"status\":\"").append(status).append("\"}\n");
        }
        return events + ".*";
    }

    @Test
    public void initStartsTheSdkAndIsMediationAnswersTheFirstModeSet() {
        // Stores the OAID that init is expected to pass on, so the SDK's dev OAID can be compared
        // with it.
        host.app().getSharedPreferences("Constant", 0).edit().putString("oaid", "saved-oaid").commit();
        assertTrue(host.run(CHANNEL + "isMediation").contains("reply flutter_gromore_compatible.isMediation 0"));
        String init = "init {\"appId\":\"5001\",\"useMediation\":%s,\"isReview\":false,\"personalizedAd\":true,\"programmaticAd\":true}";
        // isMediation reads 0 before init, then 1 after an init with useMediation true.
        assertTrue(host.run(CHANNEL + String.format(init, "true")).contains("reply flutter_gromore_compatible.init true"));
        assertEquals("saved-oaid", TTAdSdk.getDevOaid());
        assertTrue(host.run(CHANNEL + "isMediation").contains("reply flutter_gromore_compatible.isMediation 1"));
        // A second init with useMediation false leaves the answer at 1.
        host.run(CHANNEL + String.format(init, "false"));
        assertTrue(host.run(CHANNEL + "isMediation").contains("reply flutter_gromore_compatible.isMediation 1"));
    }

    @Test
    public void theSplashScreenSendsLoadShowClickCloseThenFinishes() {
        String out = host.run(CHANNEL + "showSplashAd {\"posId\":\"887\",\"eventKey\":1}");
        // The appended newline lets the last event line match when it ends the transcript.
        assertTrue(out, (out + "\n").matches(events(1, "887", "onLoad", "onShow", "onClick", "onClose")));
        assertTrue(out.contains("finished com.jalrevik.flutter_gromore.activity.SplashAdActivity"));
        // A failed load is sent as onError with the code and message under the call's own
        // eventKey.
        String failed = host.run(CHANNEL + "showSplashAd {\"posId\":\"error-1\",\"eventKey\":2}");
        assertTrue(failed, failed.contains("event flutter_gromore_compatible_event {\"code\":20001,\"eventKey\":2,\"message\":\"no ad for error-1\",\"status\":\"onError\"}"));
    }

    private SplashAdActivity lastSplash() {
        // The most recently launched activity, taken to be the splash just opened.
        Activity last = host.launched.get(host.launched.size() - 1);
        return (SplashAdActivity) last;
    }

    private void assertLogoAndAdHeight(boolean logo) {
        SplashAdActivity splash = lastSplash();
        ImageView strip = splash.findViewById(R.id.splash_logo);
        int screen = splash.getResources().getDisplayMetrics().heightPixels;
        // The ad view is the container's first child, and its layout height is what the split is
        // measured on.
        int adHeight = splash.container.getChildAt(0).getLayoutParams().height;
        if (logo) {
            assertEquals(View.VISIBLE, strip.getVisibility());
            // The strip's bitmap keeps the 120 by 40 size of the logo image.
            assertEquals(120, ((BitmapDrawable) strip.getDrawable()).getBitmap().getWidth());
            assertEquals(40, ((BitmapDrawable) strip.getDrawable()).getBitmap().getHeight());
            // The strip takes 15% rounded down and the ad 85% rounded up, so together they fill
            // the screen: for 470 pixels, (int) 70.5 is 70 and ceil(399.5) is 400, summing to 470.
            assertEquals((int) (screen * 0.15), strip.getLayoutParams().height);
            assertEquals((int) Math.ceil(screen * 0.85), adHeight);
        } else {
            assertEquals(View.GONE, strip.getVisibility());
            // Without a logo the strip is gone and the ad takes the full screen height.
            assertEquals(screen, adHeight);
        }
    }

    @Test
    public void theSplashLogoComesFromAFlutterAssetOrAnHttpUrlAndLeavesTheAdTheRest() throws Exception {
        // First source: a Flutter asset path.
        host.run(CHANNEL + "showSplashAd {\"posId\":\"887\",\"eventKey\":1,\"logo\":\"assets/images/logo.png\"}");
        assertLogoAndAdHeight(true);
        // a slow network: the logo arrives only once the test lets it
        CountDownLatch slow = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            try {
                // The handler blocks until the latch is released or five seconds pass, holding the
                // download open.
                slow.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            byte[] png;
            // Serves the same asset's bytes, so the logo after download can be checked the same
            // way as the asset case.
            try (InputStream in = host.app().getAssets().open("flutter_assets/assets/images/logo.png")) {
                png = in.readAllBytes();
            }
            // The content length is sent before the body, and closing the body stream completes
            // the response.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            // the call is answered at once, and the splash opens once its logo has arrived
            host.flutter("flutter_gromore_compatible", "showSplashAd", Host.parse("{\"posId\":\"887\",\"eventKey\":2,\"logo\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/logo.png\"}"));
            assertEquals("reply flutter_gromore_compatible.showSplashAd true", host.out.get(host.out.size() - 1));
            // No activity has started yet, because the logo download is still blocked.
            assertNull(shadowOf(host.app()).peekNextStartedActivity());
            // Releasing the latch lets the handler send the logo, and settle gives the host the
            // chance to finish the download and open the splash before the checks.
            slow.countDown();
            host.settle();
        } finally {
            // In finally, so the server is stopped with no delay even when an assertion fails.
            server.stop(0);
        }
        assertLogoAndAdHeight(true);
        // No logo argument, so the strip must be hidden.
        host.run(CHANNEL + "showSplashAd {\"posId\":\"887\",\"eventKey\":3}");
        assertLogoAndAdHeight(false);
    }

    @Test
    public void theRewardVideoSendsLoadShowAVerifiedRewardCloseAndAFailedLoadTheError() {
        // The reply true comes back along with the events of the whole ad.
        String out = host.run(CHANNEL + "showRewardVideoAd {\"posId\":\"948\",\"userId\":\"u\",\"extra\":\"x\",\"eventKey\":4}");
        assertTrue(out, out.contains("reply flutter_gromore_compatible.showRewardVideoAd true"));
        assertTrue(out, (out + "\n").matches(events(4, "948", "onLoad", "onShow", "onReward", "onClose")));
        // a reward that the server did not verify is none
        out = host.run(CHANNEL + "showRewardVideoAd {\"posId\":\"noreward-948\",\"eventKey\":9}");
        assertTrue(out, out.contains("\"eventKey\":9,\"status\":\"onClose\"") && !out.contains("onReward"));
        assertTrue(host.run(CHANNEL + "showRewardVideoAd {\"posId\":\"error-948\",\"eventKey\":5}")
                .contains("{\"code\":20001,\"eventKey\":5,\"message\":\"no ad for error-948\",\"status\":\"onError\"}"));
    }

    @Test
    public void theInterstitialSendsLoadShowCloseAndFailedLoadsOrShowsTheError() {
        String out = host.run(CHANNEL + "showInterstitialAd {\"posId\":\"949\",\"eventKey\":6}");
        assertTrue(out, (out + "\n").matches(events(6, "949", "onLoad", "onShow", "onClose")));
        assertTrue(host.run(CHANNEL + "showInterstitialAd {\"posId\":\"error-949\",\"eventKey\":7}")
                .contains("{\"code\":20001,\"eventKey\":7,\"message\":\"no ad for error-949\",\"status\":\"onError\"}"));
        // The noshow- prefix loads but fails at show, with code 20002 instead of the load error's
        // 20001.
        assertTrue(host.run(CHANNEL + "showInterstitialAd {\"posId\":\"noshow-949\",\"eventKey\":8}")
                .contains("{\"code\":20002,\"eventKey\":8,\"message\":\"show failed for noshow-949\",\"status\":\"onError\"}"));
    }

    @Test
    public void aTemplateExpressAdShowsInItsViewAndReportsItsEvents() {
        // The expected ad key is the hash of posId and index joined by #, written in decimal; with
        // count 1 the only index is 0.
        String key = String.valueOf("950#0".hashCode());
        assertTrue(host.run(CHANNEL + "loadExpressAd {\"posId\":\"950\",\"width\":360,\"count\":1}")
                .contains("reply flutter_gromore_compatible.loadExpressAd [\"" + key + "\"]"));
        // Creating the platform view with that key shows the ad; the /0 in its output names the
        // first view.
        String out = host.run("view flutter_gromore_compatible_express {\"adKey\":\"" + key + "\",\"width\":360.0}");
        // The template ad reports a height of 202 for a width of 360.
        assertTrue(out, out.contains("invoke flutter_gromore_compatible_express/0 onChangeSize {\"height\":202,\"width\":360}"));
        // onShow carries ecpm, platform and posId, while click and close have null arguments.
        assertTrue(out, out.contains("invoke flutter_gromore_compatible_express/0 onShow {\"ecpm\":\"")
                && out.contains("\"platform\":\"pangle\",\"posId\":\"950\"}\ninvoke flutter_gromore_compatible_express/0 onClick null\n"
                + "invoke flutter_gromore_compatible_express/0 onClose null"));
        // After removal, the same key no longer has an ad, so a new view (id 1) gets onError with
        // code 0.
        assertTrue(host.run(CHANNEL + "removeExpressAd {\"adKey\":\"" + key + "\"}").contains("reply flutter_gromore_compatible.removeExpressAd true"));
        assertTrue(host.run("view flutter_gromore_compatible_express {\"adKey\":\"" + key + "\",\"width\":360.0}")
                .contains("invoke flutter_gromore_compatible_express/1 onError {\"code\":0,\"message\":\"广告未加载或已使用\"}"));
    }

    @Test
    public void aSelfRenderedAdFillsTheLayoutAndItsDislikeIconCloses() {
        // The native- prefix gives a self-rendered ad laid out by the plugin.
        host.run(CHANNEL + "loadExpressAd {\"posId\":\"native-950\",\"width\":360,\"count\":1}");
        String out = host.run("view flutter_gromore_compatible_express {\"adKey\":\"" + "native-950#0".hashCode() + "\",\"width\":360.0}");
        // The self-rendered layout reports a height of 100 for a width of 360.
        assertTrue(out, out.contains("invoke flutter_gromore_compatible_express/0 onChangeSize {\"height\":100,\"width\":360}"));
        // Unlike the template ad, onShow here has null arguments.
        assertTrue(out, out.contains("invoke flutter_gromore_compatible_express/0 onShow null\ninvoke flutter_gromore_compatible_express/0 onClick null"));
        // Clicking the view with id iv_dislike is what closes the self-rendered ad.
        assertTrue(host.run("click @iv_dislike").contains("invoke flutter_gromore_compatible_express/0 onClose null"));
    }

    @Test
    public void theFeedButtonSaysWhatTheAdDoes() {
        // Five ads are loaded, with keys from native-9#0 to native-9#4.
        host.run(CHANNEL + "loadExpressAd {\"posId\":\"native-9\",\"width\":300,\"count\":5}");
        // Expected call-to-action text for each ad index; null means the button must be hidden.
        String[] texts = {"\u7acb\u5373\u4e0b\u8f7d", "去逛逛", "\u67e5\u770b\u8be6\u60c5", "\u7acb\u5373\u62e8\u6253", null};
        for (int i = 0; i < texts.length; i++) {
            host.run("view flutter_gromore_compatible_express {\"adKey\":\"" + ("native-9#" + i).hashCode() + "\",\"width\":300.0}");
            // The view created in round i is the engine's platform view i, so its button is found
            // there.
            Button button = host.flutterActivity().getFlutterEngine().getPlatformViews().get(i).getView().findViewById(R.id.btn_cta);
            if (texts[i] == null) {
                assertEquals(View.GONE, button.getVisibility());
            } else {
                assertEquals(View.VISIBLE, button.getVisibility());
                assertEquals(texts[i], button.getText().toString());
            }
        }
    }
}
