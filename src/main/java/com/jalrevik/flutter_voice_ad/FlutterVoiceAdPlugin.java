/*
 * Bridges Flutter to a voice-ad SDK over two channels. The method channel "flutter_voice_ad" takes
 * init and showAd calls, and the event channel "flutter_voice_ad_event" streams ad lifecycle
 * updates back as maps with a "status" key. The Activity captured when the plugin attaches is
 * passed to every SDK call, so init and showAd rely on that attachment having happened. showAd
 * reports its progress only as events: onLoad, onShow, onReward, onClose, or onError with a code
 * and a message. Events are skipped while no Dart listener is subscribed.
 */
package com.jalrevik.flutter_voice_ad;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class FlutterVoiceAdPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, EventChannel.StreamHandler {

    public MethodChannel channel;
    public EventChannel eventChannel;
    /**
     * Set from the activity binding and passed to every SDK call. It is null until the plugin is
     * attached to an Activity.
     */
    public Activity mActivity;
    /**
     * Non-null only between onListen and onCancel. Every callback checks it, so updates with no
     * listener are skipped rather than failing.
     */
    public EventChannel.EventSink eventSink;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The channel names must match the ones used on the Dart side.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_voice_ad");
        channel.setMethodCallHandler(this);

        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_voice_ad_event");
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Dispatches by method name. Any other name answers notImplemented, which the Dart caller
        // sees as a MissingPluginException.
        if (call.method.equals("init")) {
            init(call, result);
        } else if (call.method.equals("showAd")) {
            showAd(call, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    /**
     * Reads appId, appSecret and debug, configures the SDK with the attached Activity, and answers
     * true as soon as init returns. debug is unboxed to a primitive, so the call must supply it.
     */
    public void init(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String appId = call.argument("appId");
        String appSecret = call.argument("appSecret");
        boolean debug = call.argument("debug");

        // 初始化SDK
        SpeechVoiceSdk.init(mActivity, new VoiceConfig.Builder()
                .appId(appId)
                .appSecret(appSecret)
                .debug(debug)
                .build());

        result.success(true);
    }

    /**
     * Loads an ad for the given user and resource id and shows it right after a successful load.
     * The outcome is reported through the event sink rather than through result.
     */
    public void showAd(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String userId = call.argument("userId");
        String nickname = call.argument("nickname");

        String posId = call.argument("posId");

        // 加载广告
        SpeechVoiceSdk.getAdManger().loadVoiceAd(mActivity, new AdSlot.Builder()
                        .setUserId(userId)
                        .setResourceId(posId)
                        .setNickname(nickname)
                        .build(),
                new VoiceAdLoadListener() {
                    // Sends onLoad first, then asks the SDK to show the ad. The listener below
                    // turns each display callback into one event.
                    @Override
                    public void onAdLoadSuccess(String realResourceId) {
                        // 加载成功, 立即展示广告
                        if (eventSink != null) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("status", "onLoad");

                            eventSink.success(map);
                        }
                        SpeechVoiceSdk.getAdManger().showVoiceAd(mActivity, new VoiceAdListener() {
                            @Override
                            public void onAdShow() {
                                // 广告展示
                                if (eventSink != null) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("status", "onShow");

                                    eventSink.success(map);
                                }
                            }

                            // The SDK gives only a numeric code here, so the message is a fixed
                            // text meaning "unknown error".
                            @Override
                            public void onAdError(int code) {
                                if (eventSink != null) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("status", "onError");
                                    map.put("code", code);
                                    map.put("message", "未知错误");

                                    eventSink.success(map);
                                }
                            }

                            @Override
                            public void onAdClose() {
                                // 广告关闭
                                if (eventSink != null) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("status", "onClose");

                                    eventSink.success(map);
                                }
                            }

                            // token, name and msg are not forwarded. Dart only learns that the
                            // reward was verified.
                            @Override
                            public void onRewardVerify(String token, String name, String msg) {
                                // 激励验证回调
                                if (eventSink != null) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("status", "onReward");

                                    eventSink.success(map);
                                }
                            }
                        });
                    }

                    // Load failures reuse the onError status with the SDK's own code and message,
                    // so Dart handles load and display errors alike.
                    @Override
                    public void onAdLoadError(int code, String message) {
                        // 加载失败
                        if (eventSink != null) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("status", "onError");
                            map.put("code", code);
                            map.put("message", message);

                            eventSink.success(map);
                        }
                    }
                });
    }

    /**
     * Stores the Activity. onReattachedToActivityForConfigChanges calls this again, so the field
     * follows the recreated Activity.
     */
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
    }

    /**
     * Nothing is cleared on detach, so mActivity keeps the last Activity until another attach
     * replaces it.
     */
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

    /**
     * Called when Dart subscribes to the event stream; ad callbacks reach Dart only from this
     * point on.
     */
    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        // After cancel, callbacks find a null sink and send nothing.
        eventSink = null;
    }
}
