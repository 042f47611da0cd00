/*
 * Checks the flutter_tobid_ad plugin: init, the splash, reward and interstitial calls that report
 * through the flutter_tobid_ad_event channel, and express ads shown in flutter_tobid_express
 * platform views. Each full-screen ad event carries the eventKey passed in, so one listener can
 * tell calls apart. Express loads answer ad keys, and a view created with a key renders that ad
 * and reports on its own channel, "flutter_tobid_express/<view id>". A splash logo given as a URL
 * is fetched before the splash activity starts, and the call is answered before that fetch ends.
 */
package com.jalrevik.flutter_tobid_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelia.www.example.Host;
import com.sun.net.httpserver.HttpServer;
import com.windmill.sdk.WindMillAd;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterTobidAdPluginTest {
    /**
     * Prefix for method calls on the plugin channel. The method name and JSON are appended.
     */
    private static final String CHANNEL = "flutter flutter_tobid_ad ";
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
        // Every test listens to the event channel first, so the ad events show up in the
        // transcript.
        host.run("flutter flutter_tobid_ad_event listen");
    }

    /**
     * Builds a regex that requires the given statuses as consecutive event lines in order, each
     * ending in a newline. For example, events(1, "onLoad") needs the line "event
     * flutter_tobid_ad_event {"eventKey":1,"status":"onLoad"}". onShow lines also carry an ecpm
     * number and a fixed platform field before the eventKey.
     */
    private static String events(int key, String... statuses) {
        StringBuilder events = new StringBuilder("(?s).*");
        for (String status : statuses) {
            events.append("event flutter_tobid_ad_event \\{").append(status.equals("onShow")
                    ? "\"ecpm\":\"[0-9.]+\",\"eventKey\":" + key + ",\"platform\":\"Sigmob\""
                    : "\"eventKey\":" + key).append(",\"status\":\"").append(status).append("\"}\n");
        }
        // The leading and trailing ".*" with DOTALL allow any output around the block. Callers
        // append "\n" to the output because the last event line must end in a newline.
        return events + ".*";
    }

    /**
     * Returns the native view of the platform view with the given id, as registered in the Flutter
     * activity's engine.
     */
    private View view(int id) {
        return host.flutterActivity().getFlutterEngine().getPlatformViews().get(id).getView();
    }

    @Test
    public void initStartsTheSdkOrAnswersItsError() {
        assertTrue(host.run(CHANNEL + "init {\"appId\":\"tb\",\"personalizedAd\":false}").contains("reply flutter_tobid_ad.init true"));
        // personalizedAd false from init must switch personalized advertising off in WindMillAd.
        assertFalse(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
        // An empty appId answers error 600100.
        assertTrue(host.run(CHANNEL + "init {\"appId\":\"\",\"personalizedAd\":true}").contains("reply flutter_tobid_ad.init error 600100 appId is empty"));
    }

    @Test
    public void theSplashScreenShowsTheAssetLogoAndSendsItsEventsThenFinishes() throws Exception {
        String out = host.run(CHANNEL + "showSplashAd {\"posId\":\"tb-splash\",\"eventKey\":1,\"logo\":\"assets/images/logo.png\"}");
        assertTrue(out, (out + "\n").matches(events(1, "onLoad", "onShow", "onClick", "onClose")));
        // The logo asset is shown at 120x40, and the splash activity finishes after its close
        // event.
        assertTrue(out, out.contains("shows splash_logo 120x40") && out.contains("finished com.jalrevik.flutter_tobid_ad.activity.FlutterTobidAdSplashAdActivity"));
        // The "error-tb" position reports onError with code 600500 through the event channel.
        assertTrue(host.run(CHANNEL + "showSplashAd {\"posId\":\"error-tb\",\"eventKey\":2}")
                .contains("event flutter_tobid_ad_event {\"code\":600500,\"eventKey\":2,\"message\":\"no ad for error-tb\",\"status\":\"onError\"}"));
        // a slow network that in the end has no logo: the call is answered at once, the splash opens without one
        CountDownLatch slow = new CountDownLatch(1);
        // Port 0 picks a free port. The handler holds each request until the latch opens, or for 5
        // seconds at most, and then answers 404, so the logo download is slow and then fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                slow.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            // host.flutter sends the call without settling, so the reply is already the last
            // output line while the download still waits.
            host.flutter("flutter_tobid_ad", "showSplashAd", Host.parse("{\"posId\":\"tb-splash\",\"eventKey\":9,\"logo\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/logo.png\"}"));
            assertEquals("reply flutter_tobid_ad.showSplashAd true", host.out.get(host.out.size() - 1));
            // No activity has started yet, because the splash waits for the logo fetch.
            assertNull(shadowOf(host.app()).peekNextStartedActivity());
            // Releasing the latch lets the server answer 404. settle then lets the failed fetch
            // lead to the splash start.
            slow.countDown();
            host.settle();
        } finally {
            // Stopping in finally frees the port even if an assertion above fails.
            server.stop(0);
        }
        // The splash starts without a logo, and its extras carry eventKey as the string "9".
        assertTrue(host.out.contains("started com.jalrevik.flutter_tobid_ad.activity.FlutterTobidAdSplashAdActivity extras={\"eventKey\":\"9\",\"posId\":\"tb-splash\"}"));
    }

    @Test
    public void theRewardVideoSendsItsEventsAndLoadOrPlayErrors() {
        String out = host.run(CHANNEL + "showRewardVideoAd {\"posId\":\"tb-reward\",\"userId\":\"u\",\"eventKey\":3}");
        // A reward play adds onReward between onClick and onClose.
        assertTrue(out, (out + "\n").matches(events(3, "onLoad", "onShow", "onClick", "onReward", "onClose")));
        assertTrue(host.run(CHANNEL + "showRewardVideoAd {\"posId\":\"error-r\",\"userId\":\"u\",\"eventKey\":4}")
                .contains("{\"code\":600500,\"eventKey\":4,\"message\":\"no ad for error-r\",\"status\":\"onError\"}"));
        // An ad that loads but fails to play reports 600700 with a message that names the
        // position.
        assertTrue(host.run(CHANNEL + "showRewardVideoAd {\"posId\":\"noshow-r\",\"userId\":\"u\",\"eventKey\":5}")
                .contains("{\"code\":600700,\"eventKey\":5,\"message\":\"play failed for noshow-r\",\"status\":\"onError\"}"));
    }

    @Test
    public void theInterstitialSendsItsEventsAndItsError() {
        String out = host.run(CHANNEL + "showInterstitialAd {\"posId\":\"tb-inter\",\"eventKey\":6}");
        assertTrue(out, out.contains("event flutter_tobid_ad_event {\"eventKey\":6,\"status\":\"onLoad\"}\nevent flutter_tobid_ad_event {\"eventKey\":6,\"status\":\"onShow\"}\n"
                + "event flutter_tobid_ad_event {\"eventKey\":6,\"status\":\"onClick\"}\nevent flutter_tobid_ad_event {\"eventKey\":6,\"status\":\"onClose\"}"));
        assertTrue(host.run(CHANNEL + "showInterstitialAd {\"posId\":\"noshow-i\",\"eventKey\":7}")
                .contains("{\"code\":600700,\"eventKey\":7,\"message\":\"play failed for noshow-i\",\"status\":\"onError\"}"));
    }

    @Test
    public void anExpressAdRendersInItsViewAndReportsItsEventsUntilItIsRemoved() {
        // Ad keys are the string hashCode of "posId#index", so the single ad of "tb-x" gets the
        // key of "tb-x#0".
        String key = String.valueOf("tb-x#0".hashCode());
        assertTrue(host.run(CHANNEL + "loadExpressAd {\"posId\":\"tb-x\",\"width\":360,\"count\":1}").contains("reply flutter_tobid_ad.loadExpressAd [\"" + key + "\"]"));
        String out = host.run("view flutter_tobid_express {\"adKey\":\"" + key + "\",\"width\":360.0}");
        // Rendering at width 360 first resizes the view to height 202, then shows, clicks and
        // closes on the channel of view 0.
        assertTrue(out, out.matches("(?s).*invoke flutter_tobid_express/0 onChangeSize \\{\"height\":202,\"width\":360}\n"
                + "invoke flutter_tobid_express/0 onShow \\{\"ecpm\":\"[0-9.]+\",\"platform\":\"Kuaishou\"}\n"
                + "invoke flutter_tobid_express/0 onClick null\ninvoke flutter_tobid_express/0 onClose null.*"));
        // Removing the key frees its ad, so a new view, id 1, created with the same key reports
        // onError with code 0.
        host.run(CHANNEL + "removeExpressAd {\"adKey\":\"" + key + "\"}");
        assertTrue(host.run("view flutter_tobid_express {\"adKey\":\"" + key + "\",\"width\":360.0}")
                .contains("invoke flutter_tobid_express/1 onError {\"code\":0,\"message\":\"广告未加载或已使用\"}"));
    }

    @Test
    public void noAdsAndAFailedLoadAnswerTheirErrors() {
        // A count of 0 answers error 0. A failing position answers its code 600500 and message.
        assertTrue(host.run(CHANNEL + "loadExpressAd {\"posId\":\"tb-none\",\"width\":360,\"count\":0}").contains("reply flutter_tobid_ad.loadExpressAd error 0 无广告返回"));
        assertTrue(host.run(CHANNEL + "loadExpressAd {\"posId\":\"error-feed\",\"width\":360,\"count\":1}").contains("reply flutter_tobid_ad.loadExpressAd error 600500 no ad for error-feed"));
    }

    @Test
    public void expressAdRenderDrawsEachAdByItsNetworkPatternAndCallToAction() {
        // Loads three ads under the keys of "native-r#0", "#1" and "#2".
        host.run(CHANNEL + "loadExpressAd {\"posId\":\"native-r\",\"width\":300,\"count\":3}");
        String first = host.run("view flutter_tobid_express {\"adKey\":\"" + "native-r#0".hashCode() + "\",\"width\":300.0}");
        assertTrue(first, first.contains("invoke flutter_tobid_express/0 onChangeSize {\"height\":100,\"width\":300}")
                && first.contains("invoke flutter_tobid_express/0 onClick null"));
        // Creates views 1 and 2 for the other two keys, so view(1) and view(2) exist below.
        for (int i = 1; i < 3; i++) {
            host.run("view flutter_tobid_express {\"adKey\":\"" + ("native-r#" + i).hashCode() + "\",\"width\":300.0}");
        }
        // Kuaishou (19): its badge; a video (pattern 4) plays in the media layout; no call to action
        View kuaishou = view(0);
        ImageView badge = kuaishou.findViewById(R.id.channel_ad_logo);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.drawable.ksad_icon, shadowResource(badge));
        assertEquals(View.VISIBLE, kuaishou.findViewById(R.id.media_layout).getVisibility());
        assertEquals(View.GONE, kuaishou.findViewById(R.id.img_logo).getVisibility());
        // The call-to-action button is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, kuaishou.findViewById(R.id.btn_cta).getVisibility());
        // Tencent (16): no badge and no source; an image ad with its call to action
        View tencent = view(1);
        assertEquals(View.GONE, tencent.findViewById(R.id.channel_ad_logo).getVisibility());
        assertEquals(View.GONE, tencent.findViewById(R.id.ad_source).getVisibility());
        assertEquals("立即下载", ((Button) tencent.findViewById(R.id.btn_cta)).getText().toString());
        // another network: its logo bitmap; an empty description falls back
        View other = view(2);
        // The third network's badge is a bitmap and not a resource drawable.
        assertTrue(((ImageView) other.findViewById(R.id.channel_ad_logo)).getDrawable() instanceof BitmapDrawable);
        assertEquals("点开有惊喜", ((TextView) other.findViewById(R.id.text_desc)).getText().toString());
        // Clicking the dislike view by id closes the ad, which reports onClose.
        assertTrue(host.run("click @iv_dislike").contains("onClose null"));
    }

    /**
     * Uses the Robolectric shadow of the drawable to get the resource id it was created from, so
     * the badge can be compared with R.drawable.ksad_icon.
     */
    private static int shadowResource(ImageView view) {
        return org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
