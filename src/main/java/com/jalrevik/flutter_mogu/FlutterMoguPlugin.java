/*
 * Connects the "flutter_mogu" method channel to MokuHelper. open copies six call arguments into a
 * MokuOptions and starts the SDK with the Activity kept in mActivity. mActivity is written when
 * the plugin attaches and again when it reattaches after a config change. open reads whatever was
 * stored most recently. The Result is answered synchronously: true if startSdk returns, or error
 * "0" if it throws.
 */
package com.jalrevik.flutter_mogu;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.helper.MokuHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public class FlutterMoguPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {

    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_mogu");
        channel.setMethodCallHandler(this);
    }

    /**
     * Called when a method is called on {@code channel}.
     *
     * @param call   The method to be called.
     * @param result An {@link Result} used for submitting the result of the call.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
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


    public void open(@NonNull MethodCall call, @NonNull Result result) {

        String userId = call.argument("userId");
        String appId = call.argument("appId");
        String appSecret = call.argument("appSecret");
        String oaid = call.argument("oaid");
        String imei = call.argument("imei");
        // The Dart argument "type" is read as an Integer and stored under the options key
        // "cutInType"; it is null if the caller omits it.
        Integer cutInType = call.argument("type");

        MokuOptions options = new MokuOptions();
        options.putString("userId", userId);
        options.putString("appId", appId);
        options.putString("appSecret", appSecret);
        options.putString("oaid", oaid);
        options.putString("imei", imei);
        options.putInteger("cutInType", cutInType);

        try {
            // Any exception from startSdk is caught and reported with code "0" and null details,
            // so the exception's own message does not reach Flutter.
            MokuHelper.startSdk(mActivity, options);
            result.success(true);
        } catch (Exception e) {
            result.error("0", "打开失败", null);
        }

    }

    /**
     * Set in onAttachedToActivity, again after a config change; detaching leaves it unchanged.
     */
    public Activity mActivity;

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
    }

    /**
     * Left empty, so the old Activity stays in mActivity until reattachment replaces it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Reattachment reuses the attach logic so mActivity points at the recreated Activity.
        onAttachedToActivity(binding);
    }

    /**
     * Left empty; mActivity keeps its last value after the Activity detaches.
     */
    @Override
    public void onDetachedFromActivity() {

    }
}
