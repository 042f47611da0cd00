/*
 * Drives UniAdManager end to end on a Robolectric Host. Before each test the manager's static
 * state is reset, the host is started and init runs with the default config. A test adds ad
 * positions straight into the live config through position, calls a show method and settles. It
 * then compares, as one string, the callbacks that its listeners appended to heard. The tests
 * cover splash, award, full-screen, inter-screen, info-flow and draw ads, fall-through between
 * providers, the per-provider show limit, and the errors for a missing position or a missing
 * configuration.
 */
package io.dcloud.adnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.alnelia.www.example.Host;

import io.dcloud.ad.AdError;
import io.dcloud.adnative.feature.AbsFeature;
import io.dcloud.adnative.feature.FeatureManager;
import io.dcloud.adnative.model.IFlowInfoFlowAD;
import io.dcloud.adnative.model.IPreloadAwardVideoListener;
import io.dcloud.adnative.model.IShowAwardVideoListener;
import io.dcloud.adnative.model.IShowDrawInfoFlowListener;
import io.dcloud.adnative.model.IShowFullScreenVideoListener;
import io.dcloud.adnative.model.IShowInfoFlowListener;
import io.dcloud.adnative.model.IShowInterScreenVideoListener;
import io.dcloud.adnative.model.ISplashADListener;
import io.dcloud.adnative.store.ConfigManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniAdManagerTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own Host; start()
     * starts it.
     */
    private final Host host = new Host(null);
    /**
     * Callbacks append short words here in the order they arrive, and assertions compare
     * heard.toString(), so both order and wording are checked.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() {
        // currentConfig, hasInitSuccess and the cached preloaded award feature are static. They
        // are cleared before every test so that a config or preloaded ad left by one test cannot
        // change what the next one hears.
        UniAdManager.currentConfig = null;
        UniAdManager.hasInitSuccess = false;
        UniAdManager.cachePreloadAwardFeatureRef = new WeakReference<>(null);
        host.start();
        activity = host.flutterActivity();
        // The config comes from obtainDefaultConfig with app id __UNI__T and the name union;
        // position() writes into currentConfig only after this.
        UniAdManager.init(host.app(), UniAdManager.obtainDefaultConfig("__UNI__T", "union"));
        // settle is called here so that each test begins with nothing left pending from init.
        host.settle();
    }

    /** A uni-ad position's providers in order, each "name:maxShows:ownPositionId" (no id: "name:max:"). */
    private static void position(String adPosId, String... providers) throws Exception {
        // The position object maps each provider's name to its own position id, and also holds the
        // provider order in _psp_, the weights in _w_ and the show limits in _m_. For example,
        // "gdt:100:8001" gives gdt=8001, _psp_ "gdt", _w_ {gdt:1} and _m_ {gdt:100}.
        JSONObject adpid = new JSONObject();
        JSONObject weights = new JSONObject();
        JSONObject maxShows = new JSONObject();
        List<String> names = new ArrayList<>();
        for (String provider : providers) {
            // The limit of -1 keeps a trailing empty id: "ks:100:" splits into ks, 100 and an
            // empty string. The default split would drop that empty string, and parts[2] would
            // then throw.
            String[] parts = provider.split(":", -1);
            names.add(parts[0]);
            weights.put(parts[0], 1);
            // A limit of -1 marks a provider as already over its show limit, which the tests use
            // to move it to the end of the order.
            maxShows.put(parts[0], Integer.parseInt(parts[1]));
            // A provider with no id gets no entry of its own, only its name in _psp_ and its
            // weight and limit.
            if (!parts[2].isEmpty()) {
                adpid.put(parts[0], parts[2]);
            }
        }
        adpid.put("_psp_", String.join(",", names)).put("_w_", weights).put("_m_", maxShows);
        // The position goes into the live config and replaces any earlier position with the same
        // id. currentConfig is cleared at the top of start() and set again by init, so position()
        // must run after start().
        UniAdManager.currentConfig.adpidInfoObject.put(adPosId, adpid);
    }

    private void settle() {
        host.settle();
    }

    /**
     * onSkipVideo records nothing, so a skip never shows in heard. Every other callback adds a
     * fixed word, and show also carries the provider name.
     */
    private IShowAwardVideoListener award() {
        return new IShowAwardVideoListener() {
            public void onRewardGet() {
                heard.add("reward");
            }

            public void onSkipVideo() {
            }

            public void onError(int err, String errMsg) {
                heard.add("error " + err);
            }

            public void onHandleClose() {
                heard.add("close");
            }

            public void onADClick() {
                heard.add("click");
            }

            public void onADShow(String appid) {
                heard.add("show " + appid);
            }

            public void onVideoComplete() {
                heard.add("complete");
            }

            public void onAllFail() {
                heard.add("all fail");
            }
        };
    }

    private UniAdManager.AwardVideoOption awardOption(String adPosId) {
        UniAdManager.AwardVideoOption option = new UniAdManager.AwardVideoOption();
        option.awardPosId = adPosId;
        return option;
    }

    @Test
    public void initLoadsTheConfigurationEnablesTheProvidersAndKeepsIt() {
        assertTrue(UniAdManager.hasInitSuccess);
        // Each provider feature registered with FeatureManager must be enabled; its provider name
        // becomes the failure message.
        for (AbsFeature feature : FeatureManager.instance.features.values()) {
            assertTrue(feature.getProviderName(), feature.enabled);
        }
        // init stores the configuration JSON under uniadJSON_key in uni_ad_prefs; the check only
        // looks for 1507000611 somewhere in it.
        assertTrue(host.app().getSharedPreferences("uni_ad_prefs", 0).getString("uniadJSON_key", "").contains("1507000611"));
    }

    @Test
    public void theSplashShowsTheFirstProvidersAdAtTheExpectedSize() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout container = new LinearLayout(screen);
        screen.setContentView(container);
        UniAdManager.SplashOption option = new UniAdManager.SplashOption();
        // The expected pixel size should come back as the ad view's layout params, so 300 and 400
        // appear as "show 300x400".
        option.expectPXWidth = 300;
        option.expectPXHeight = 400;
        UniAdManager.showSplashAD(option, container, new ISplashADListener() {
            public void onAdTimeOver() {
                heard.add("time over");
            }

            public void onDownloadFinished(long totalSize, String fileName, String appName) {
            }

            public void onDownloadFailed(long downloadedSize, long totalSize, String fileName, String appName) {
            }

            public void onDownloadActive(long downloadedSize, long totalSize, String fileName, String appName) {
            }

            public void onInstalled(String fileName, String appName) {
            }

            public void onAdShow(View view, int type) {
                heard.add("show " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
            }

            public void onLoadSuccess() {
                heard.add("loaded");
            }

            public void onLoadError(int code, String message) {
                heard.add("error " + code);
            }

            public void onADClick(View view, int type) {
                heard.add("click");
            }
        });
        settle();
        // One run of the first provider gives, in order: loaded, the show at 300x400, a click,
        // then time over, with no error heard.
        assertEquals("[loaded, show 300x400, click, time over]", heard.toString());
    }

    @Test
    public void aPreloadedAwardVideoIsShownFirstThenALoadedOne() throws Exception {
        position("A1", "gdt:100:8001");
        UniAdManager.doPreloadAwardVideo(host.app(), awardOption("A1"), new IPreloadAwardVideoListener() {
            public void onRewardGet() {
                heard.add("preloaded reward");
            }

            public void onSkipVideo() {
            }

            public void onError(int err, String errMsg) {
            }

            public void onHandleClose() {
                heard.add("preloaded close");
            }

            public void onADClick() {
            }

            public void onADShow() {
                heard.add("preloaded show");
            }

            public void onVideoComplete() {
            }
        });
        settle();
        // The preloaded ad is used first and reports only to the preload listener, so award()
        // hears nothing on this show.
        UniAdManager.showAwardVideo(activity, awardOption("A1"), award());
        settle();
        assertEquals("[preloaded show, preloaded reward, preloaded close]", heard.toString());
        heard.clear();
        // The preload is used up, so this show loads a new gdt ad and award() hears the whole run,
        // from show to close.
        UniAdManager.showAwardVideo(activity, awardOption("A1"), award());
        settle();
        assertEquals("[show gdt, click, complete, reward, close]", heard.toString());
        // a position that the configuration lacks has no provider, whatever the last one had
        heard.clear();
        UniAdManager.showAwardVideo(activity, awardOption("A9"), award());
        settle();
        assertEquals("[error -5002, all fail]", heard.toString());
    }

    @Test
    public void aProviderWithoutAnAdFallsThroughToTheNextAndWhenAllFailOrNoneIsConfiguredTheListenerHearsIt() throws Exception {
        // csj is over its show limit, so it sorts after ks, which has no position id of its own
        position("F1", "ks:100:", "csj:-1:946");
        UniAdManager.FullScreenVideoOption fullScreen = new UniAdManager.FullScreenVideoOption();
        fullScreen.adPosId = "F1";
        IShowFullScreenVideoListener listener = new IShowFullScreenVideoListener() {
            public void onSkippedVideo() {
            }

            public void onError(int err, String errMsg) {
                heard.add("error " + err);
            }

            public void onPageClose() {
                heard.add("close");
            }

            public void onADClick() {
                heard.add("click");
            }

            public void onADStart(String appid) {
                heard.add("start " + appid);
            }

            public void onAllFail() {
                heard.add("all fail");
            }
        };
        UniAdManager.showFullScreenVideo(activity, fullScreen, listener);
        settle();
        // Although ks comes first, the ad comes from csj: ks has no id and gives no ad, so the
        // show falls through to csj.
        assertEquals("[start csj, click, close]", heard.toString());
        heard.clear();
        // a position that the configuration lacks has no provider, whatever the last one had
        fullScreen.adPosId = "F9";
        UniAdManager.showFullScreenVideo(activity, fullScreen, listener);
        settle();
        assertEquals("[error -5002, all fail]", heard.toString());
        heard.clear();
        // F2 lists csj with the id error-1, and gdt with no id and a limit of -1. Neither gives an
        // ad, so the award listener hears only all fail, without the error that a missing position
        // gives.
        position("F2", "csj:100:error-1", "gdt:-1:");
        UniAdManager.showAwardVideo(activity, awardOption("F2"), award());
        settle();
        assertEquals("[all fail]", heard.toString());
    }

    @Test
    public void theInterScreenVideoShowsItsProvidersAd() throws Exception {
        position("I1", "gdt:100:8002");
        UniAdManager.InterScreenVideoOption option = new UniAdManager.InterScreenVideoOption();
        option.adPosId = "I1";
        UniAdManager.showInterScreenVideo(activity, option, new IShowInterScreenVideoListener() {
            public void onError(int err, String errMsg) {
            }

            public void onPageClose() {
                heard.add("close");
            }

            public void onADClick() {
                heard.add("click");
            }

            public void onADStart(String appid) {
                heard.add("start " + appid);
            }

            public void onAllFail() {
            }
        });
        settle();
        assertEquals("[start gdt, click, close]", heard.toString());
    }

    @Test
    public void infoFlowAdsComeInTheCountAndSizeAskedForOrTheAllBootError() throws Exception {
        // sgm comes first with the id error-sgm, and gdt has the limit -1 and the id 8003; the
        // three ads are still expected from gdt.
        position("N1", "sgm:100:error-sgm", "gdt:-1:8003");
        UniAdManager.InfoFlowOption option = new UniAdManager.InfoFlowOption();
        option.adPosId = "N1";
        option.adWidth = 300;
        option.adHeight = 200;
        option.count = 3;
        IShowInfoFlowListener listener = new IShowInfoFlowListener() {
            public void onError(int err, String errMsg) {
                heard.add("error " + err);
            }

            public void onADGet(List<IFlowInfoFlowAD> ads, String appid) {
                heard.add(ads.size() + " from " + appid);
                for (IFlowInfoFlowAD ad : ads) {
                    // Every ad is rendered and logs its view's layout size, so the count line is
                    // followed by one 300x200 per ad.
                    ad.render(activity, new IFlowInfoFlowAD.IRenderListener() {
                        public void viewObtained(View view) {
                            heard.add(view.getLayoutParams().width + "x" + view.getLayoutParams().height);
                        }

                        public void onAdShow() {
                        }

                        public void onAdClicked() {
                        }

                        public void onAdClose() {
                        }

                        public void onError(String errMsg, int errCode) {
                        }
                    });
                }
            }
        };
        UniAdManager.showInfoFlow(activity, option, listener);
        settle();
        assertEquals("[3 from gdt, 300x200, 300x200, 300x200]", heard.toString());
        heard.clear();
        // N2's only provider, csj, has no id, so no ad loads and the listener hears a single error
        // with INFO_FLOW_ALL_BOOT_ERROR's code.
        position("N2", "csj:100:");
        option.adPosId = "N2";
        UniAdManager.showInfoFlow(activity, option, listener);
        settle();
        assertEquals("[error " + AdError.INFO_FLOW_ALL_BOOT_ERROR.code + "]", heard.toString());
    }

    @Test
    public void drawInfoFlowAdsComeInTheCountAndSizeAskedFor() throws Exception {
        position("D1", "ks:100:5002");
        UniAdManager.DrawInfoFlowOption option = new UniAdManager.DrawInfoFlowOption();
        option.adPosId = "D1";
        option.adWidth = 320;
        option.adHeight = 480;
        option.count = 2;
        UniAdManager.showDrawInfoFlow(activity, option, new IShowDrawInfoFlowListener() {
            public void onError(int err, String errMsg) {
                heard.add("error " + err);
            }

            public void onADGet(List<io.dcloud.adnative.model.IDrawInfoFlowAD> ads, String appid) {
                heard.add(ads.size() + " from " + appid);
                // Two ads are asked for but only the first is rendered, so a single size line
                // follows the count.
                ads.get(0).render(activity, new io.dcloud.adnative.model.IDrawInfoFlowAD.IRenderListener() {
                    public void viewObtained(View view) {
                        heard.add(view.getLayoutParams().width + "x" + view.getLayoutParams().height);
                    }

                    public void onAdShow() {
                    }

                    public void onAdClicked() {
                    }

                    public void onError(String errMsg, int errCode) {
                    }
                });
            }
        });
        settle();
        assertEquals("[2 from ks, 320x480]", heard.toString());
    }

    @Test
    public void showsAreCountedUpToOneOverTheLimitAndAnOverLimitProviderSortsLast() throws Exception {
        position("L1", "csj:1:945");
        AbsFeature csj = FeatureManager.instance.features.get("csj");
        // This makes three shows against a limit of 1. The stored count reads 1, 2, 2, so counting
        // stops at one over the limit and the third show leaves it at 2.
        for (int show = 1; show <= 3; show++) {
            UniAdManager.showAwardVideo(activity, awardOption("L1"), award());
            settle();
            // The count is kept in the sp_uni_ad_native_config_entry preferences under the csj
            // feature's awardShowCountKey.
            assertEquals(Math.min(show, 2), host.app().getSharedPreferences("sp_uni_ad_native_config_entry", 0).getInt(csj.awardShowCountKey, 0));
        }
        assertTrue(csj.isAwardOverLimit(host.app()));
        heard.clear();
        // csj is listed first on L2 but is now over its limit, so gdt sorts ahead of it and its
        // show is heard first.
        position("L2", "csj:1:945", "gdt:100:8001");
        UniAdManager.showAwardVideo(activity, awardOption("L2"), award());
        settle();
        assertEquals("show gdt", heard.get(0));
    }

    @Test
    public void withoutAConfigurationEveryShowHearsTheInitError() {
        // With adpidInfoObject null, showAwardVideo has no configuration to look the position up
        // in.
        UniAdManager.currentConfig.adpidInfoObject = null;
        UniAdManager.showAwardVideo(activity, awardOption("A1"), award());
        // No settle runs before this check, so the init-config error and all fail are both heard
        // within the showAwardVideo call itself.
        assertEquals("[error " + AdError.AD_LOSS_INIT_CONFIG.code + ", all fail]", heard.toString());
    }
}
