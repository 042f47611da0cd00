package com.jalrevik.flutter_mob_sms;

import androidx.annotation.NonNull;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.wrapper.TokenVerifyResult;

import com.mob.MobSDK;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

/**
 * Bridges the "flutter_mob_sms" channel to SMSSDK verification-code requests.
 */
public class FlutterMobSmsPlugin implements FlutterPlugin, MethodCallHandler {
    public MethodChannel channel;
    /**
     * Only the handler from the latest sendSms is kept here. afterEvent unregisters its own
     * handler, so each call is answered once.
     */
    public EventHandler eventHandler;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_mob_sms");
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
        if (call.method.equals("submitPolicyGrantResult")) {
            submitPolicyGrantResult(call, result);
        } else if (call.method.equals("sendSms")) {
            sendSms(call, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    /**
     * sendSms does not submit policy consent itself; this is the only path here that does.
     */
    public void submitPolicyGrantResult(@NonNull MethodCall call, @NonNull Result result) {
        MobSDK.submitPolicyGrantResult(true);
        result.success(true);
    }

    public void sendSms(@NonNull MethodCall call, @NonNull Result callback) {
        String mobile = call.argument("mobile");
        String zone = call.argument("zone");
        String template = call.argument("template");
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // With RESULT_COMPLETE, only EVENT_GET_VERIFICATION_CODE completes the call with true.
                // Every other result is sent as an error, with data cast to Throwable for the message.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event != 3) {
                        if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            callback.success(true);
                        } else if (event != 8 && event != 1 && event == 9) {
                            TokenVerifyResult tokenVerifyResult = (TokenVerifyResult) data;
                        }
                    }
                } else if (result == SMSSDK.RESULT_ERROR) {
                    callback.error(String.valueOf(result), ((Throwable) data).getMessage(), null);
                } else {
                    callback.error(String.valueOf(result), ((Throwable) data).getMessage(), null);
                }
                // 销毁回调监听接口
                SMSSDK.unregisterEventHandler(this);
            }
        };
        // 注册回调监听接口
        SMSSDK.registerEventHandler(eventHandler);
        // 触发操作
        if (zone == null) {
            // Zone defaults to "86" when the caller omits it.
            zone = "86";
        }
        SMSSDK.getVerificationCode(template, zone, mobile);
    }
}
