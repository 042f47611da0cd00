/*
 * Opens an ad wall from Flutter through the "flutter_xiangwan" method channel. open gathers device
 * identifiers and reads userId, pid and appkey from the call. It hands these, together with the
 * package name and the attached Activity, to the ad-wall SDK. On Android 10 (API 29) and later the
 * identifiers come from the "Constant" shared preferences. On older versions they are queried from
 * the telephony service: device id, per-slot IMEIs and the MEID. open answers true once loadAd
 * returns.
 */
package com.jalrevik.flutter_xiangwan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.pceggs.workwall.util.PceggsWallUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;

public class FlutterXiangwanPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public MethodChannel channel;
    /**
     * Set when an Activity attaches and used for preferences, telephony and the SDK call. It is
     * null before that.
     */
    public Activity mActivity;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_xiangwan");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("open")) {
            open(call, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    public void open(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Empty defaults. On API 29 and later a missing preference leaves them empty, because
        // getString falls back to "".
        String oaid = "";
        String imei = "";

        // 获取oaid和imei
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SharedPreferences settings = mActivity.getApplication().getSharedPreferences("Constant", Context.MODE_PRIVATE);

            oaid = settings.getString("oaid", "");
            imei = settings.getString("oaid", "");
        } else {
            imei = getDeviceId(mActivity.getApplicationContext());

            // Joins three parts with commas: slot 0 IMEI, slot 1 IMEI and MEID. A failed lookup
            // leaves its part empty, so if only slot 0 resolves, say to A, the result is "A,,".
            oaid = getIMEI(0) + "," + getIMEI(1) + "," + getMEID();
        }

        String userId = call.argument("userId");
        String pid = call.argument("pid");
        String appkey = call.argument("appkey");

        PceggsWallUtils.loadAd(mActivity, pid, appkey, userId, imei, oaid, mActivity.getApplication().getPackageName());

        result.success(true);
    }

    /**
     * Calls getDeviceId directly with the permission lint suppressed. It has no catch, so anything
     * it throws reaches open.
     */
    @SuppressLint("MissingPermission")
    public String getDeviceId(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Calls getImei(int) by reflection, so the code does not need that method at compile time. Any
     * exception, such as a missing method or a denied permission, yields an empty string.
     */
    public String getIMEI(int slotID) {
        String imei = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) mActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> clazz = telephonyManager.getClass();

            Method method = clazz.getMethod("getImei", int.class);

            imei = (String) method.invoke(telephonyManager, slotID);
        } catch (Exception e) {
            return "";
        }

        return imei;
    }

    /**
     * getDeclaredMethod finds only methods declared on the manager's runtime class itself. Any
     * Throwable or a null result leaves the empty default.
     */
    public String getMEID() {
        String meid = "";

        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class<?> clazz = telephonyManager.getClass();

            Method method = clazz.getDeclaredMethod("getMeid");

            String meidValue = (String) method.invoke(telephonyManager);

            if (meidValue != null) {
                meid = meidValue;
            }
        } catch (Throwable e) {

        }

        return meid;
    }

    /**
     * Reattachment after a configuration change calls this again, so mActivity tracks the new
     * Activity.
     */
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {

    }
}
