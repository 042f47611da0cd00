/*
 * Drives the plugin from three directions: Dart method calls ("flutter flutter_uni_mp ..."), calls
 * made from the mini-program ("unimp <appId> ..."), and module or component calls ("uni ...").
 * Setup listens on the event channel, calls init and picks a new app id. The tests then install
 * and open that app before hiding, showing, closing or messaging it. An event from the
 * mini-program reaches Dart with an eventKey, and sendMethodCallback answers the mini-program that
 * sent it. A keepAlive callback can be answered again; a one-shot callback cannot.
 */
package com.jalrevik.flutter_uni_mp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterUniMpPluginTest {
    /**
     * Prefix for Dart method calls on the plugin channel.
     */
    private static final String UNI = "flutter flutter_uni_mp ";
    private final Host host = new Host(null);
    /**
     * Id of the mini-program used by the current test; a new one is set in start.
     */
    private String app;

    @Before
    public void start() {
        host.start();
        // Listens on the event channel so that events from the mini-program can reach Dart. The
        // event test shows they are dropped without a sink.
        host.run("flutter flutter_uni_mp_event listen");
        host.run(UNI + "init");
        // Gives each test an app id that no earlier install used, which the "isExistsApp false"
        // check relies on.
        app = "__UNI__" + System.nanoTime();
    }

    private String install() {
        // Installs the demo package at this path. The version test expects 1.0.2 / 102 from it.
        return host.run(UNI + "installApp {\"appId\":\"" + app + "\",\"filePath\":\"/sdcard/Download/__UNI__DEMO.wgt\"}");
    }

    private String open() {
        install();
        // Installs first, because opening an app that is not installed answers an error.
        return host.run(UNI + "openApp {\"appId\":\"" + app + "\",\"path\":\"pages/index/index\"}");
    }

    @Test
    public void initAnswersTrueAndRegistersBridgeModuleAndM7Button() {
        // Calling init a second time still answers true.
        assertTrue(host.run(UNI + "init").contains("reply flutter_uni_mp.init true"));
        open();
        // Once the app is open, saveActivity on the bridge module answers with code "success".
        assertTrue(host.run("uni bridgeModule saveActivity {\"appId\":\"" + app + "\"}").contains("callback bridgeModule.saveActivity {\"code\":\"success\"}"));
        // The m7-button component can be created, so it was registered.
        assertTrue(host.run("uni m7-button create {\"text\":\"go\"}").contains("component m7-button"));
    }

    @Test
    public void anInstalledAppExistsAndHasTheVersionOfItsWgt() {
        // Before install, the new app id must not exist.
        assertTrue(host.run(UNI + "isExistsApp {\"appId\":\"" + app + "\"}").contains("reply flutter_uni_mp.isExistsApp false"));
        assertTrue(install().contains("reply flutter_uni_mp.installApp true"));
        assertTrue(host.run(UNI + "isExistsApp {\"appId\":\"" + app + "\"}").contains("reply flutter_uni_mp.isExistsApp true"));
        // The version and version code are read from the installed package.
        assertTrue(host.run(UNI + "getAppVersion {\"appId\":\"" + app + "\"}").contains("reply flutter_uni_mp.getAppVersion {\"version\":\"1.0.2\",\"versionCode\":\"102\"}"));
    }

    @Test
    public void aMissingWgtAndAnUnknownAppAnswerTheirErrors() {
        // A package path with no file answers error code -1.
        assertTrue(host.run(UNI + "installApp {\"appId\":\"" + app + "\",\"filePath\":\"/sdcard/none.wgt\"}").contains("reply flutter_uni_mp.installApp error -1 安装失败"));
        // An app that was never installed has no version, and the call answers error code 0.
        assertTrue(host.run(UNI + "getAppVersion {\"appId\":\"" + app + "\"}").contains("reply flutter_uni_mp.getAppVersion error 0 获取失败"));
        // Opening an uninstalled app answers error 0 with a message that names the app.
        assertTrue(host.run(UNI + "openApp {\"appId\":\"" + app + "\",\"path\":\"p\"}").contains("reply flutter_uni_mp.openApp error 0 " + app + " is not installed"));
    }

    @Test
    public void openHideShowAndCloseAnApp() {
        String opened = open();
        // The extras JSON escapes each slash in the path as \/, so the expected literal contains
        // \\/.
        assertTrue(opened, opened.contains("reply flutter_uni_mp.openApp true\nstarted io.dcloud.feature.sdk.DCUniMPActivity extras={\"appId\":\"" + app + "\",\"path\":\"pages\\/index\\/index\"}"));
        // Hiding brings the host's main activity to the front.
        assertTrue(host.run(UNI + "hideApp {\"appId\":\"" + app + "\"}").contains("started com.alnelia.www.MainActivity"));
        // Showing a hidden app sends it a show event with empty data before the reply to Dart.
        assertTrue(host.run(UNI + "showApp {\"appId\":\"" + app + "\"}").contains("mini-program " + app + " hears show {}\nreply flutter_uni_mp.showApp true"));
        // The reply comes before the mini-program's activity is finished.
        assertTrue(host.run(UNI + "closeApp {\"appId\":\"" + app + "\"}").contains("reply flutter_uni_mp.closeApp true\nfinished io.dcloud.feature.sdk.DCUniMPActivity"));
        // Once the app is closed, show and close both answer error 0.
        assertTrue(host.run(UNI + "showApp {\"appId\":\"" + app + "\"}").contains("reply flutter_uni_mp.showApp error 0 小程序尚未启动"));
        assertTrue(host.run(UNI + "closeApp {\"appId\":\"" + app + "\"}").contains("reply flutter_uni_mp.closeApp error 0 小程序尚未启动"));
    }

    @Test
    public void closeAllAppAndTheCapsuleCloseButtonCloseTheApps() {
        open();
        // closeAllApp replies true and finishes the open mini-program activity.
        assertTrue(host.run(UNI + "closeAllApp").contains("reply flutter_uni_mp.closeAllApp true\nfinished io.dcloud.feature.sdk.DCUniMPActivity"));
        open();
        // Clicking the capsule's close button finishes the activity. The following showApp then
        // answers error 0.
        assertTrue(host.run("click 关闭").contains("finished io.dcloud.feature.sdk.DCUniMPActivity"));
        assertTrue(host.run(UNI + "showApp {\"appId\":\"" + app + "\"}").contains("error 0 小程序尚未启动"));
    }

    @Test
    public void anEventReachesDartAndItsCallbackIsKeptAliveOrAnsweredOnce() {
        open();
        // before Dart listens, an event is dropped
        FlutterUniMpPlugin.eventSink = null;
        String early = host.run("unimp " + app + " pay {\"amount\":1}");
        assertFalse(early, early.contains("failed") || early.contains("event"));
        // Sets the sink again so that the next event reaches Dart.
        host.run("flutter flutter_uni_mp_event listen");
        String event = host.run("unimp " + app + " pay {\"amount\":3}");
        // The event carries the app id, the data, the method name, and a 36-character eventKey
        // made of hex digits and hyphens.
        assertTrue(event, event.matches("(?s).*event flutter_uni_mp_event \\{\"appId\":\"" + app + "\",\"data\":\\{\"amount\":3},\"eventKey\":\"[0-9a-f-]{36}\",\"method\":\"pay\"}.*"));
        // The answer is routed by the event's key. With keepAlive true, the mini-program receives
        // it marked keepAlive and the key stays usable.
        assertTrue(host.run(UNI + "sendMethodCallback {\"eventKey\":\"$eventKey\",\"data\":{\"s\":1},\"keepAlive\":true}")
                .contains("mini-program " + app + " callback pay {\"s\":1} keepAlive\nreply flutter_uni_mp.sendMethodCallback true"));
        // A keepAlive false answer is still delivered, this time without the keepAlive mark.
        String once = host.run(UNI + "sendMethodCallback {\"eventKey\":\"$eventKey\",\"data\":{\"s\":2},\"keepAlive\":false}");
        assertTrue(once, once.endsWith("mini-program " + app + " callback pay {\"s\":2}\nreply flutter_uni_mp.sendMethodCallback true"));
        // After a one-shot answer, the key no longer reaches the pay callback.
        assertFalse(host.run(UNI + "sendMethodCallback {\"eventKey\":\"$eventKey\",\"data\":{\"s\":3},\"keepAlive\":false}").contains("callback pay"));
    }

    @Test
    public void theInterstitialScreenShowsAGroMoreOrAToBidAdAndAnswersTheMiniProgram() {
        open();
        // This platform opens the interstitial screen and sends load, then show with ecpm,
        // reporting platform and posId, both keepAlive. It then sends a final close without
        // keepAlive, and the screen finishes.
        String gromore = host.run("unimp " + app + " showInterstitialAd {\"posId\":\"949\",\"platform\":\"gromore\"}");
        assertTrue(gromore, gromore.matches("(?s).*started com.jalrevik.flutter_uni_mp.activity.InterstitialAdActivity .*"
                + "callback showInterstitialAd \\{\"status\":\"load\"} keepAlive\n.*callback showInterstitialAd \\{\"ecpm\":\"[0-9.]+\",\"platform\":\"pangle\",\"posId\":\"949\",\"status\":\"show\"} keepAlive\n"
                + ".*callback showInterstitialAd \\{\"status\":\"close\"}\nfinished com.jalrevik.flutter_uni_mp.activity.InterstitialAdActivity.*"));
        // The other platform sends load, show, click and close. Only close lacks keepAlive.
        String tobid = host.run("unimp " + app + " showInterstitialAd {\"posId\":\"tb\",\"platform\":\"tobid\"}");
        assertTrue(tobid, tobid.contains("callback showInterstitialAd {\"status\":\"load\"} keepAlive\nmini-program " + app + " callback showInterstitialAd {\"status\":\"show\"} keepAlive\n"
                + "mini-program " + app + " callback showInterstitialAd {\"status\":\"click\"} keepAlive\nmini-program " + app + " callback showInterstitialAd {\"status\":\"close\"}"));
        // An error- posId sends status error with code 20001 and that ad's message, and then the
        // screen finishes.
        assertTrue(host.run("unimp " + app + " showInterstitialAd {\"posId\":\"error-1\",\"platform\":\"gromore\"}")
                .contains("callback showInterstitialAd {\"code\":20001,\"message\":\"no ad for error-1\",\"status\":\"error\"}\nfinished"));
    }

    @Test
    public void bridgeModuleBringsTheSavedScreenBack() {
        open();
        // Saves the open app's screen so that backMiniapp can bring it back after hideApp.
        host.run("uni bridgeModule saveActivity {\"appId\":\"" + app + "\"}");
        host.run(UNI + "hideApp {\"appId\":\"" + app + "\"}");
        assertTrue(host.run("uni bridgeModule backMiniapp {\"appId\":\"" + app + "\"}").contains("started io.dcloud.feature.sdk.DCUniMPActivity"));
        // backMiniapp for an id with no saved screen starts nothing.
        assertFalse(host.run("uni bridgeModule backMiniapp {\"appId\":\"other\"}").contains("started"));
    }

    @Test
    public void m7ButtonShowsItsTextFiresClickAndTakesNoTapsWhenDisabled() {
        open();
        // When enabled, the button's View@v_unclick overlay is gone and its TextView shows the
        // given text.
        assertTrue(host.run("uni m7-button create {\"text\":\"领取\",\"disabled\":false}")
                .contains("component m7-button FrameLayout[LinearLayout@l_click[TextView@v_text \"领取\"], View@v_unclick gone]"));
        // Tapping the enabled button sends the mini-program a click event with null data.
        assertTrue(host.run("click 领取").contains("mini-program " + app + " hears click null"));
        // When disabled, the v_unclick overlay is visible, with no "gone" marker.
        assertTrue(host.run("uni m7-button create {\"text\":\"已领取\",\"disabled\":true}")
                .contains("component m7-button FrameLayout[LinearLayout@l_click[TextView@v_text \"已领取\"], View@v_unclick]"));
        // The disabled button takes no taps.
        assertTrue(host.run("click 已领取").contains("已领取 takes no taps"));
    }
}
