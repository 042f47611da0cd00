/*
 * Calls the flutter_common plugin over the Host harness's Flutter channel and checks each reply
 * line. getOaid stores the OAID in the Constant preferences, and the ids come back as the Host's
 * fixed IMEI and ANDROID_ID. installApk is followed step by step: the test answers each started
 * screen with a "result ok" or "result canceled" command. The shadow package manager's install
 * permission decides whether the settings screen or the installer comes next.
 */
package com.jalrevik.flutter_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alnelia.www.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterCommonPluginTest {
    private final Host host = new Host(null);

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void getOaidAnswersTheDeviceOaidAndSavesIt() {
        String out = host.run("flutter flutter_common getOaid {\"cert\":\"cert\"}");
        String saved = host.app().getSharedPreferences("Constant", 0).getString("oaid", "");
        // Thirty-six hex digits and dashes is the length of a UUID-shaped id in its 8-4-4-4-12
        // layout.
        assertTrue(saved, saved.matches("[0-9a-f-]{36}"));
        assertTrue(out, out.contains("reply flutter_common.getOaid \"" + saved + "\""));
    }

    @Test
    public void getOaidWithAnEmptyCertAnswersTheCertError() {
        // An empty cert gives the cert error reply instead of an OAID.
        assertTrue(host.run("flutter flutter_common getOaid {\"cert\":\"\"}")
                .contains("reply flutter_common.getOaid \"error: cert init failed\""));
    }

    @Test
    public void getDeviceIdAndAndroidIdAnswerTheDevicesIds() {
        assertTrue(host.run("flutter flutter_common getDeviceId").contains("\"" + Host.IMEI + "\""));
        assertTrue(host.run("flutter flutter_common getAndroidId").contains("\"" + Host.ANDROID_ID + "\""));
    }

    @Test
    public void aCancelledInstallAnswersTheCancelError() {
        // With install permission granted up front, the installer opens at once, so cancelling it
        // gives the cancel message rather than the permission one.
        shadowOf(host.app().getPackageManager()).setCanRequestPackageInstalls(true);
        host.run("flutter flutter_common installApk {\"filePath\":\"/sdcard/Download/update.apk\"}");
        assertTrue(host.run("result canceled").contains("reply flutter_common.installApk error 0 取消安装"));
    }

    @Test
    public void withoutPermissionTheSettingsScreenOpensAndOkThereRetriesTheInstall() {
        String out = host.run("flutter flutter_common installApk {\"filePath\":\"/sdcard/Download/update.apk\",\"pkgName\":\"com.alnelia.www\"}");
        // Without permission, the unknown-sources settings screen for the given package opens
        // first.
        assertTrue(out, out.contains("started action=android.settings.MANAGE_UNKNOWN_APP_SOURCES data=package:com.alnelia.www"));
        // An ok from settings retries the install; the /sdcard file is offered as a content URI
        // through the app's installFileProvider, with the APK MIME type.
        out = host.run("result ok");
        assertTrue(out, out.contains("started action=android.intent.action.VIEW "
                + "data=content://com.alnelia.www.installFileProvider/external/Download/update.apk "
                + "type=application/vnd.android.package-archive"));
        // A second ok, this time from the installer, is what yields the true reply.
        assertTrue(host.run("result ok").contains("reply flutter_common.installApk true"));
    }

    @Test
    public void leavingTheSettingsScreenAnswersThePermissionErrorOrInstallsWhenItWasGranted() {
        host.run("flutter flutter_common installApk {\"filePath\":\"/sdcard/Download/update.apk\"}");
        // Cancelling settings while permission is still off gives the no-permission error.
        assertTrue(host.run("result canceled").contains("reply flutter_common.installApk error 0 没有安装权限"));
        // the user turns the permission on, then leaves with back, which answers canceled
        host.run("flutter flutter_common installApk {\"filePath\":\"/sdcard/Download/update.apk\"}");
        // Permission is granted before the settings screen answers canceled, so the install
        // proceeds, showing that the permission is checked again on return rather than read from
        // the result code.
        shadowOf(host.app().getPackageManager()).setCanRequestPackageInstalls(true);
        String out = host.run("result canceled");
        assertTrue(out, out.contains("started action=android.intent.action.VIEW") && !out.contains("error"));
    }

    @Test
    public void aMissingFileAnswersTheInstallError() {
        shadowOf(host.app().getPackageManager()).setCanRequestPackageInstalls(true);
        // Permission is granted so the check passes and only the missing file can fail.
        String out = host.run("flutter flutter_common installApk {\"filePath\":\"/sdcard/Download/missing.apk\"}");
        // assertEquals on the whole transcript proves nothing else happens: the run prints the
        // command echoed after "> " and then only the error reply, with no screen started.
        assertEquals("> flutter flutter_common installApk {\"filePath\":\"/sdcard/Download/missing.apk\"}\n"
                + "reply flutter_common.installApk error 0 安装失败", out);
    }
}
