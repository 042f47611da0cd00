/*
 * Runs UniAdManager through its ad formats in a fixed order and logs what each listener receives
 * through host: initialisation, then splash, preloaded reward video, reward video, full-screen
 * video, interstitial, info-flow and draw info-flow. The activity from host.flutterActivity()
 * backs every show call except the splash, which gets its own activity. Each request up to the
 * draw info-flow is followed by host.settle() before the next one starts. The award option object
 * and one award listener are reused: that listener serves three showAwardVideo calls, the last of
 * them after the position id has been changed.
 */
package com.alnelia.www.example;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import io.dcloud.adnative.UniAdManager;
import io.dcloud.adnative.model.IDrawInfoFlowAD;
import io.dcloud.adnative.model.IFlowInfoFlowAD;
import io.dcloud.adnative.model.IPreloadAwardVideoListener;
import io.dcloud.adnative.model.IShowAwardVideoListener;
import io.dcloud.adnative.model.IShowDrawInfoFlowListener;
import io.dcloud.adnative.model.IShowFullScreenVideoListener;
import io.dcloud.adnative.model.IShowInfoFlowListener;
import io.dcloud.adnative.model.IShowInterScreenVideoListener;
import io.dcloud.adnative.model.ISplashADListener;

import java.util.List;

import org.robolectric.Robolectric;

/** uni-ad's UniAdManager: each call, and what its listener gets. */
public class UniAdManagerExample {
    /**
     * The same activity is passed to every show call and to the render calls of the returned
     * info-flow and draw ads.
     */
    public static void run(Host host) {
        Activity activity = host.flutterActivity();
        // Init runs only while no config is set, so a repeated run keeps the first configuration,
        // and hasInitSuccess is logged in both cases.
        if (UniAdManager.currentConfig == null) {
            // The default config is built from the app id "__UNI__DEMO" and the union id
            // "demo-union".
            UniAdManager.init(host.app(), UniAdManager.obtainDefaultConfig("__UNI__DEMO", "demo-union"));
            host.settle();
        }
        host.log("init hasInitSuccess=" + UniAdManager.hasInitSuccess);

        // setup() takes the Robolectric activity through create, start and resume, so the
        // container below is the content view of a live activity when the splash request is made.
        AppCompatActivity splashScreen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout container = new LinearLayout(splashScreen);
        splashScreen.setContentView(container);
        UniAdManager.SplashOption splash = new UniAdManager.SplashOption();
        // The splash asks for 300x400 px, and onAdShow logs the shown view's layout params so the
        // two sizes can be compared.
        splash.expectPXWidth = 300;
        splash.expectPXHeight = 400;
        // The four download and install callbacks are left empty, so only load, show, click and
        // time-over events reach the log.
        UniAdManager.showSplashAD(splash, container, new ISplashADListener() {
            public void onAdTimeOver() {
                host.log("splash onAdTimeOver");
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
                // This reads the shown view's layout params, so it needs the view to have them
                // set; null params would throw here.
                host.log("splash onAdShow " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
            }

            public void onLoadSuccess() {
                host.log("splash onLoadSuccess");
            }

            public void onLoadError(int code, String message) {
                host.log("splash onLoadError " + code + " " + message);
            }

            public void onADClick(View view, int type) {
                host.log("splash onADClick");
            }
        });
        host.settle();

        UniAdManager.AwardVideoOption award = new UniAdManager.AwardVideoOption();
        // This option is shared by the preload and by all three later showAwardVideo calls.
        award.awardPosId = "1507000611";
        award.userId = "u1";
        // The preload is given the application, not an activity, and its listener's onADShow takes
        // no app id, unlike the show listener's.
        UniAdManager.doPreloadAwardVideo(host.app(), award, new IPreloadAwardVideoListener() {
            public void onRewardGet() {
                host.log("preloaded award onRewardGet");
            }

            public void onSkipVideo() {
            }

            public void onError(int err, String errMsg) {
                host.log("preloaded award onError " + err + " " + errMsg);
            }

            public void onHandleClose() {
                host.log("preloaded award onHandleClose");
            }

            public void onADClick() {
                host.log("preloaded award onADClick");
            }

            public void onADShow() {
                host.log("preloaded award onADShow");
            }

            public void onVideoComplete() {
                host.log("preloaded award onVideoComplete");
            }
        });
        host.settle();
        // This single listener is registered with all three showAwardVideo calls, so their log
        // lines cannot be told apart by prefix, only by their order.
        IShowAwardVideoListener awardListener = new IShowAwardVideoListener() {
            public void onRewardGet() {
                host.log("award onRewardGet");
            }

            public void onSkipVideo() {
            }

            public void onError(int err, String errMsg) {
                host.log("award onError " + err + " " + errMsg);
            }

            public void onHandleClose() {
                host.log("award onHandleClose");
            }

            public void onADClick() {
                host.log("award onADClick");
            }

            public void onADShow(String appid) {
                host.log("award onADShow " + appid);
            }

            public void onVideoComplete() {
                host.log("award onVideoComplete");
            }

            public void onAllFail() {
                host.log("award onAllFail");
            }
        };
        // The same option and listener are shown twice in a row, with a settle after each call.
        UniAdManager.showAwardVideo(activity, award, awardListener);
        host.settle();
        UniAdManager.showAwardVideo(activity, award, awardListener);
        host.settle();

        UniAdManager.FullScreenVideoOption fullScreen = new UniAdManager.FullScreenVideoOption();
        fullScreen.adPosId = "1507000622";
        // Only skipping is left unlogged for the full-screen video; errors, close, click, start
        // and total failure are logged.
        UniAdManager.showFullScreenVideo(activity, fullScreen, new IShowFullScreenVideoListener() {
            public void onSkippedVideo() {
            }

            public void onError(int err, String errMsg) {
                host.log("full screen onError " + err + " " + errMsg);
            }

            public void onPageClose() {
                host.log("full screen onPageClose");
            }

            public void onADClick() {
                host.log("full screen onADClick");
            }

            public void onADStart(String appid) {
                host.log("full screen onADStart " + appid);
            }

            public void onAllFail() {
                host.log("full screen onAllFail");
            }
        });
        host.settle();

        UniAdManager.InterScreenVideoOption interScreen = new UniAdManager.InterScreenVideoOption();
        interScreen.adPosId = "1507000633";
        // The interstitial listener has no skip callback, and its other five events are all
        // logged.
        UniAdManager.showInterScreenVideo(activity, interScreen, new IShowInterScreenVideoListener() {
            public void onError(int err, String errMsg) {
                host.log("inter screen onError " + err + " " + errMsg);
            }

            public void onPageClose() {
                host.log("inter screen onPageClose");
            }

            public void onADClick() {
                host.log("inter screen onADClick");
            }

            public void onADStart(String appid) {
                host.log("inter screen onADStart " + appid);
            }

            public void onAllFail() {
                host.log("inter screen onAllFail");
            }
        });
        host.settle();

        UniAdManager.InfoFlowOption infoFlow = new UniAdManager.InfoFlowOption();
        infoFlow.adPosId = "1507000644";
        infoFlow.adWidth = 300;
        infoFlow.adHeight = 200;
        // Two ads of 300x200 are requested, and onADGet logs how many actually came back next to
        // the app id that served them.
        infoFlow.count = 2;
        UniAdManager.showInfoFlow(activity, infoFlow, new IShowInfoFlowListener() {
            public void onError(int err, String errMsg) {
                host.log("info flow onError " + err + " " + errMsg);
            }

            public void onADGet(List<IFlowInfoFlowAD> ads, String appid) {
                host.log("info flow onADGet " + ads.size() + " from " + appid);
                // Each returned ad is rendered on its own, and the view it hands to viewObtained
                // is added to Mediation.container(activity).
                for (IFlowInfoFlowAD ad : ads) {
                    ad.render(activity, new IFlowInfoFlowAD.IRenderListener() {
                        public void viewObtained(View view) {
                            // As with the splash, logging the size needs the rendered view to
                            // carry layout params.
                            host.log("info flow view " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
                            Mediation.container(activity).addView(view);
                        }

                        public void onAdShow() {
                            host.log("info flow onAdShow");
                        }

                        public void onAdClicked() {
                            host.log("info flow onAdClicked");
                        }

                        public void onAdClose() {
                            host.log("info flow onAdClose");
                        }

                        public void onError(String errMsg, int errCode) {
                            host.log("info flow render error " + errCode + " " + errMsg);
                        }
                    });
                }
            }
        });
        host.settle();

        UniAdManager.DrawInfoFlowOption draw = new UniAdManager.DrawInfoFlowOption();
        draw.adPosId = "1507000655";
        draw.adWidth = 320;
        draw.adHeight = 480;
        // One 320x480 ad is requested, and the draw render listener has no close callback, unlike
        // the info-flow one.
        draw.count = 1;
        UniAdManager.showDrawInfoFlow(activity, draw, new IShowDrawInfoFlowListener() {
            public void onError(int err, String errMsg) {
                host.log("draw onError " + err + " " + errMsg);
            }

            public void onADGet(List<IDrawInfoFlowAD> ads, String appid) {
                host.log("draw onADGet " + ads.size() + " from " + appid);
                for (IDrawInfoFlowAD ad : ads) {
                    ad.render(activity, new IDrawInfoFlowAD.IRenderListener() {
                        public void viewObtained(View view) {
                            host.log("draw view " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
                            Mediation.container(activity).addView(view);
                        }

                        public void onAdShow() {
                            host.log("draw onAdShow");
                        }

                        public void onAdClicked() {
                            host.log("draw onAdClicked");
                        }

                        public void onError(String errMsg, int errCode) {
                            host.log("draw render error " + errCode + " " + errMsg);
                        }
                    });
                }
            }
        });
        host.settle();

        // The position id is changed on the shared option object, so this last call uses the same
        // user id and listener with a new id. No settle follows it.
        award.awardPosId = "1507000699";
        UniAdManager.showAwardVideo(activity, award, awardListener);
    }
}
