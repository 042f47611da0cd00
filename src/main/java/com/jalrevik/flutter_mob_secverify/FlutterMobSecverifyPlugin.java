/*
 * Exposes SecVerify one-tap login to Flutter over the flutter_mob_secverify channel. preLogin
 * submits the privacy grant, sets the timeout and runs the pre-verification. login sets the same
 * timeout, builds the agreement UI from four optional arguments and runs verification. Each method
 * answers its Result once from the SDK callback, with true or a token map on success and a string
 * code on failure. Only preLogin submits the privacy grant; login does not submit it again.
 */
package com.jalrevik.flutter_mob_secverify;

import androidx.annotation.NonNull;

import com.mob.MobSDK;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * FlutterMobSecverifyPlugin
 */
public class FlutterMobSecverifyPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_mob_secverify");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("preLogin")) {
            this.preLogin(call, result);
        } else if (call.method.equals("login")) {
            this.login(call, result);
        } else {
            result.notImplemented();
        }
    }


    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    public void preLogin(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        // Submitted as granted before any SecVerify call in this method.
        MobSDK.submitPolicyGrantResult(true);
        Integer timeout = call.argument("timeout");
        // timeout comes in seconds, so 5 becomes 5000 ms; a missing value gives 4000 ms.
        SecVerify.setTimeOut(timeout != null ? timeout * 1000 : 4000);
        SecVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void data) {
                result.success(true);
            }

            @Override
            public void onFailure(VerifyException e) {
                int code = e.getCode();
                String msg = e.getMessage();
                // The SDK's numeric error code becomes the string error code on the Dart side,
                // with no details.
                result.error(String.valueOf(code), msg, null);
            }
        });
    }

    public void login(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        Integer timeout = call.argument("timeout");
        // Missing texts or URLs reach the builder as null unchanged.
        String firstPrivacyText = call.argument("firstPrivacyText");
        String firstPrivacyUrl = call.argument("firstPrivacyUrl");
        String secondPrivacyText = call.argument("secondPrivacyText");
        String secondPrivacyUrl = call.argument("secondPrivacyUrl");
        SecVerify.setTimeOut(timeout != null ? timeout * 1000 : 4000);
        // The two custom agreements get the given names and URLs; the text before them is fixed
        // and the text after them is a single space.
        UiSettings uiSettings = new UiSettings.Builder()
                .setCusAgreementNameId1(firstPrivacyText)
                .setCusAgreementUrl1(firstPrivacyUrl)
                .setCusAgreementNameId2(secondPrivacyText)
                .setCusAgreementUrl2(secondPrivacyUrl)
                .setAgreementTextStart("已阅读并同意")
                .setAgreementTextEnd(" ")
                .build();
        // Settings are applied before verify so the login page uses them.
        SecVerify.setUiSettings(uiSettings);
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                // Choosing another login method and cancelling both return errors, told apart by
                // the codes change and cancel.
                result.error("change", "其他方式登录", null);
            }

            @Override
            public void onUserCanceled() {
                result.error("cancel", "取消登录", null);
            }

            @Override
            public void onComplete(VerifyResult data) {
                // On success Dart gets status, opToken, token and operator in one map.
                String opToken = data.getOpToken();
                String token = data.getToken();
                String operator = data.getOperator();
                Map<String, Object> resultData = new HashMap<>();
                resultData.put("status", "success");
                resultData.put("opToken", opToken);
                resultData.put("token", token);
                resultData.put("operator", operator);
                result.success(resultData);
            }

            @Override
            public void onFailure(VerifyException e) {
                int code = e.getCode();
                String msg = e.getMessage();
                result.error(String.valueOf(code), msg, null);
            }
        });
    }
}
