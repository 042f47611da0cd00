/*
 * Exposes device identifiers and APK installation to Flutter over one method channel. onMethodCall
 * routes by method name: getDeviceId and getAndroidId answer at once, while getOaid stores its
 * Result in callback and waits for OaidHelper to report through onIdsValid. An install request
 * stores its Result in installCallback and the path in apkFilePath, then opens either the system
 * installer or the unknown-sources settings screen, both under the same request code.
 * handleActivityResult, registered in onAttachedToActivity, reads hasPermission to tell which
 * screen returned, then answers or retries. The handlers read mActivity, so an activity must be
 * attached before calls arrive.
 */
package com.jalrevik.flutter_common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

/**
 * 获取工具类
 */
public class FlutterCommonPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, OaidHelper.AppIdsUpdater {
    /**
     * Created in onAttachedToEngine; its handler is cleared again in onDetachedFromEngine.
     */
    public MethodChannel channel;
    public Activity mActivity;
    /**
     * Holds only the latest getOaid result, so a second call before the first is answered replaces
     * it.
     */
    public MethodChannel.Result callback;   // 获取
    /**
     * Answered either by handleInstallApk when no intent can be built or later by
     * handleActivityResult.
     */
    public MethodChannel.Result installCallback;   // 安装
    /**
     * Kept so handleActivityResult can retry the install after the user returns from the settings
     * screen.
     */
    public String apkFilePath = "";
    /**
     * True when the installer was launched last, false when the settings screen was, since both
     * return with the same request code.
     */
    public boolean hasPermission = false;
    /**
     * 0x400 is 1024; the shared code is why hasPermission is needed to tell the two results apart.
     */
    public int REQUEST_CODE_PERMISSION_OR_INSTALL = 0x400;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The name must match the channel name used on the Dart side.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_common");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getOaid")) {
            getOaid(call, result);
        } else if (call.method.equals("getDeviceId")) {
            getDeviceId(call, result);
        } else if (call.method.equals("getAndroidId")) {
            getAndroidId(call, result);
        } else if (call.method.equals("installApk")) {
            installApk(call, result);
        } else {
            // Any other method name is reported back to Dart as not implemented.
            result.notImplemented();
        }
    }

    public void getOaid(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Stored before the helper runs because OaidHelper can call onIdsValid synchronously, for
        // example when cert init fails.
        callback = result;
        try {
            String cert = (String) call.argument("cert");
            OaidHelper helper = new OaidHelper(this, cert);
            // An Exception thrown from InitCert, or a null mActivity, lands in the catch below and
            // becomes an error reply.
            helper.getDeviceIds(mActivity.getApplicationContext());
        } catch (Throwable e) {
            callback.error("0", "获取失败", null);
        }
    }

    public void getDeviceId(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Any exception from getDeviceId is swallowed, so Dart receives null rather than an error
        // when the value cannot be read.
        TelephonyManager tm = (TelephonyManager) mActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if (tm != null) {
            try {
                deviceId = tm.getDeviceId();   // 获取IMEI
            } catch (Exception e) {
            }
        }
        result.success(deviceId);
    }

    public void getAndroidId(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String androidId = null;
        try {
            // As with the device id, a failure is swallowed and null is sent back as a success.
            androidId = Settings.Secure.getString(mActivity.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        result.success(androidId);
    }

    public void installApk(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.v("m7yunInstall", "调用安装");
        installCallback = result;
        // Either argument may be missing; a null or empty package name is replaced in
        // handleInstallApk.
        String filePath = call.argument("filePath");    // 安装包地址
        String pkgName = call.argument("pkgName");      // 包名
        handleInstallApk(filePath, pkgName);
    }

    public final void handleInstallApk(String filePath, String pkgName) {
        Log.v("m7yunInstall", "开始安装");
        // Saved before the permission check so a later retry from handleActivityResult has the
        // path.
        apkFilePath = filePath;
        if (pkgName == null || pkgName.isEmpty()) {
            // The package name feeds the download folder on old versions and the settings URI when
            // permission is requested.
            pkgName = mActivity.getPackageName();
        }
        if (hasInstallPermission()) {
            Log.v("m7yunInstall", "有安装权限");
            hasPermission = true;
            // isNewTask is false because the intent is started for a result from the current
            // activity.
            Intent intent = getInstallAppIntent(mActivity, pkgName, filePath, false);
            if (intent == null) {
                installCallback.error("0", "安装失败", null);
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Asks the installer to return its result code, which handleActivityResult then reads.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            mActivity.startActivityForResult(intent, REQUEST_CODE_PERMISSION_OR_INSTALL);
        } else {
            Log.v("m7yunInstall", "没有安装权限");
            hasPermission = false;
            // 需要安装权限
            requestInstallPermission(pkgName);
        }
    }

    /**
     * Returns null when the context is null, the path is null or empty, or the file does not
     * exist.
     */
    public final Intent getInstallAppIntent(Context context, String appPackageName, String filePath, boolean isNewTask) {
        if (context == null) {
            return null;
        }
        Intent installIntent = null;
        if (filePath != null && !filePath.isEmpty()) {
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            // 6.0及以下改用公共下载目录中包名文件夹下的同名文件
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                File rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                if (!rootDir.exists()) {
                    rootDir.mkdir();
                }
                File pkgDir = new File(rootDir, appPackageName);
                if (!pkgDir.exists()) {
                    pkgDir.mkdir();
                }
                file = new File(pkgDir, file.getName());
            }

            // The provider URI is computed on every version but only used from N up.
            Uri apkUri = InstallFileProvider.getUriForFile(context, file);
            Uri fileUri = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? Uri.fromFile(file) : apkUri;
            installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces any earlier flags; the grant lets the installer read the
                // content URI.
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            if (isNewTask) {
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        }
        return installIntent;
    }

    public final void requestInstallPermission(String pkgName) {
        // 如果设备在8.0或者以上，需要申请，就申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            // The package: URI opens the unknown-sources page for that app.
            intent.setData(Uri.parse("package:" + pkgName));
            mActivity.startActivityForResult(intent, REQUEST_CODE_PERMISSION_OR_INSTALL);
        }
    }

    public final boolean hasInstallPermission() {
        // 如果系统在8.0或者以上，调用以下方法得到结果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mActivity.getPackageManager().canRequestPackageInstalls();
        } else {
            return true;
        }
    }

    /**
     * On OK from the settings screen, or on leaving it with the permission granted (back gives a
     * cancel), install is retried with the stored path and an empty package name, which falls back
     * to the host package. Otherwise, the error text depends on which screen returned.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Returning false leaves other request codes to other result listeners.
        if (requestCode != REQUEST_CODE_PERMISSION_OR_INSTALL) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // hasPermission true means the installer was the screen that returned.
            if (hasPermission) {// 安装
                installCallback.success(true);
            } else {
                handleInstallApk(apkFilePath, "");
            }
        } else {    // 返回了，取消了安装
            if (hasPermission) {
                installCallback.error("0", "取消安装", null);
            } else if (hasInstallPermission()) {
                handleInstallApk(apkFilePath, "");
            } else {
                installCallback.error("0", "没有安装权限", null);
            }
        }
        return true;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onIdsValid(String ids) {
        // Error texts from OaidHelper also arrive here, so they are stored under "oaid" and sent
        // back as a success; commit writes synchronously.
        SharedPreferences sp = mActivity.getApplication().getSharedPreferences("Constant", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("oaid", ids);
        edit.commit();
        // Null only if no getOaid call has happened on this instance.
        if (callback != null) {
            callback.success(ids);
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // A new ActivityResultListener is registered on every attachment, including reattachment
        // after a config change.
        mActivity = binding.getActivity();
        binding.addActivityResultListener(new PluginRegistry.ActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                return handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // After a config change the new activity replaces mActivity through the same path as the
        // first attachment.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {

    }
}
