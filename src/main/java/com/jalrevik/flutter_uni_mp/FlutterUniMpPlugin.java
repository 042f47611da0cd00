/*
 * Connects Flutter to embedded uni-app mini programs through the DCloud uni-MP SDK. Dart calls
 * arrive on the "flutter_uni_mp" method channel and are dispatched by name. init must run first:
 * it registers the Weex module and component, initializes the SDK and installs the close, event
 * and capsule callbacks. Opened mini programs are tracked by app id in InstanceList; openApp adds
 * them and the SDK close callback removes them. Each event from a mini program gets a random
 * eventKey, and its JS callback is parked in EventList. The event is then either streamed to Dart
 * on "flutter_uni_mp_event" and answered through sendMethodCallback, or handled natively as an
 * interstitial ad.
 */
package com.jalrevik.flutter_uni_mp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.jalrevik.flutter_uni_mp.activity.InterstitialAdActivity;
import com.jalrevik.flutter_uni_mp.component.M7Button;
import com.jalrevik.flutter_uni_mp.event.EventList;
import com.jalrevik.flutter_uni_mp.event.InstanceList;
import com.jalrevik.flutter_uni_mp.module.BridgeModule;
import com.taobao.weex.WXSDKEngine;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPOnCapsuleCloseButtontCallBack;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FlutterUniMpPlugin implements FlutterPlugin, ActivityAware, MethodCallHandler, EventChannel.StreamHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    public MethodChannel channel;
    /**
     * Carries mini program events to Dart as a stream; this plugin is its stream handler.
     */
    public EventChannel eventChannel;
    public Activity mActivity;

    public Context mApplicationContext;
    /**
     * Static, so the sink is shared by every plugin instance. Whichever Dart listener subscribed
     * last receives events, and onCancel leaves the sink in place.
     */
    public static EventChannel.EventSink eventSink;

    /**
     * Registration exceptions are printed and swallowed, so init still reports success if either
     * registration throws.
     */
    public static void registerModule() {
        try {
            WXSDKEngine.registerModule("bridgeModule", BridgeModule.class);
            WXSDKEngine.registerComponent("m7-button", M7Button.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        mApplicationContext = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_uni_mp");
        channel.setMethodCallHandler(this);
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_uni_mp_event");
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Method names are matched exactly; unknown names get notImplemented. registerMethod does
        // no work and only answers true.
        if (call.method.equals("init")) {
            init(call, result);
        } else if (call.method.equals("isExistsApp")) {
            isExistsApp(call,result);
        } else if (call.method.equals("installApp")) {
            installApp(call,result);
        } else if (call.method.equals("getAppVersion")) {
            getAppVersion(call,result);
        } else if (call.method.equals("openApp")) {
            openApp(call,result);
        } else if (call.method.equals("registerMethod")) {
            registerMethod(call,result);
        } else if (call.method.equals("sendMethodCallback")) {
            sendMethodCallback(call,result);
        } else if (call.method.equals("hideApp")) {
            hideApp(call,result);
        } else if (call.method.equals("showApp")) {
            showApp(call,result);
        } else if (call.method.equals("closeApp")) {
            closeApp(call,result);
        } else if (call.method.equals("closeAllApp")) {
            closeAllApp(call,result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    public void init(@NonNull MethodCall call, @NonNull Result result) {
        registerModule();
        // Turns the capsule button on, sets the menu font size, colour and weight, and enables
        // background running for mini programs.
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(true)
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#ff00ff")
                .setMenuDefFontWeight("normal")
                .setEnableBackground(true)
                .build();
        DCUniMPSDK.getInstance().initialize(mApplicationContext, config);
        // Dropping the instance when a mini program closes makes later showApp or closeApp calls
        // for that app id answer "not started".
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new IUniMPOnCloseCallBack() {
            @Override
            public void onClose(String appid) {
                InstanceList.getInstance().remove(appid);
            }
        });
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new IOnUniMPEventCallBack() {
            @Override
            public void onUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback) {
                // 事件请求标识
                String eventKey = UUID.randomUUID().toString();
                // The JS callback is stored before branching, so both the interstitial path and
                // Dart can answer later using the same key.
                EventList.getInstance().putEvent(eventKey,callback);
                Log.v("onUniMPEventReceive", "收到透传消息" + event);
                // 拦截插屏广告事件
                if (event.equals("showInterstitialAd")) {
                    Log.v("showInterstitialAd", "展示插屏广告");
                    final JSONObject json = (JSONObject)data;
                    showInterstitialAd(
                            appid,
                            json.getString("posId"),
                            json.getString("platform"),
                            eventKey
                    );
                }else {
                    // Dart receives eventKey, appId, method and data, and must echo eventKey back
                    // to sendMethodCallback to reply.
                    Map<String, Object> jsonData = new HashMap<String, Object>();
                    jsonData.put("eventKey", eventKey);
                    jsonData.put("appId", appid);
                    jsonData.put("method", event);
                    jsonData.put("data", data);
                    // eventSink is set only in onListen, once Dart listens on
                    // "flutter_uni_mp_event"; before that the event is dropped.
                    if (eventSink != null) {
                        eventSink.success(jsonData);
                    }
                }
            }
        });
        DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack(new IDCUniMPOnCapsuleCloseButtontCallBack() {
            @Override
            public void closeButtonClicked(String appid) {
                // The capsule close button can only close mini programs opened through openApp,
                // because it finds the instance in InstanceList by app id.
                IUniMP windowMP = InstanceList.getInstance().get(appid);
                windowMP.closeUniMP();
            }
        });
        // The reply is true once the callbacks are installed; SDK initialization gives no status
        // here.
        result.success(true);
    }

    public void isExistsApp(@NonNull MethodCall call, @NonNull Result result) {
        String appId = call.argument("appId");
        result.success(DCUniMPSDK.getInstance().isExistsApp(appId));
    }

    public void installApp(@NonNull MethodCall call, @NonNull Result result) {
        String appId = call.argument("appId");
        String wgtPath = call.argument("filePath");
        UniMPReleaseConfiguration configuration = new UniMPReleaseConfiguration();
        // 要安装的本地应用文件路径
        configuration.wgtPath = wgtPath;
        // Extracts the package at filePath into the run path for appId. The SDK callback code 1
        // means success; any other code is logged with its data, cast to String, and returned as
        // an error whose code is the number as text.
        DCUniMPSDK.getInstance().releaseWgtToRunPath(appId, configuration, new IUniMPReleaseCallBack() {
            @Override
            public void onCallBack(int pCode, Object pData) {
                switch (pCode) {
                    case 1:
                        result.success(true);
                        break;
                    default:
                        Log.v("installApp", (String) pData);
                        result.error(String.valueOf(pCode), "安装失败", null);
                        break;
                }
            }
        });
    }

    public void getAppVersion(@NonNull MethodCall call, @NonNull Result result) {
        String appId = call.argument("appId");
        // A null result means no version info; otherwise its "code" and "name" keys map to
        // versionCode and version.
        org.json.JSONObject obj = DCUniMPSDK.getInstance().getAppVersionInfo(appId);
        if (obj == null) {
            result.error("0", "获取失败", null);
        } else {
            try {
                Map<String, Object> data = new HashMap<>();
                data.put("versionCode", obj.getString("code"));
                data.put("version", obj.getString("name"));
                result.success(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openApp(@NonNull MethodCall call, @NonNull Result result) {
        String appId = call.argument("appId");
        String path = call.argument("path");
        UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
        configuration.path = path;
        try {
            // The current host activity opens the mini program. The returned instance is kept by
            // appId so that showApp, closeApp, closeAllApp and the capsule callback can reach it.
            // Any exception becomes error code "0" with its message.
            IUniMP mp = DCUniMPSDK.getInstance().openUniMP(mActivity, appId, configuration);
            InstanceList.getInstance().put(appId, mp);
            result.success(true);
        } catch (Exception e) {
            result.error("0", e.getMessage(), null);
        }
    }

    public void registerMethod(@NonNull MethodCall call, @NonNull Result result){
        result.success(true);
    }

    public void sendMethodCallback(@NonNull MethodCall call, @NonNull Result result) {
        String eventKey = call.argument("eventKey");
        Object data = call.argument("data");
        // keepAlive is unboxed, so Dart must always send it.
        boolean keepAlive = call.argument("keepAlive");
        EventList eventList = EventList.getInstance();
        DCUniMPJSCallback callback = eventList.getEvent(eventKey);
        // An unknown or expired key still answers true; only the JS invocation is skipped. With
        // keepAlive the callback stays usable and its key stays registered. Without it, the
        // callback fires once and the key is removed.
        if (callback != null) {
            if (keepAlive) {
                callback.invokeAndKeepAlive(data);
            } else {
                callback.invoke(data);
            }
        }
        if (!keepAlive) {
            eventList.removeEvent(eventKey);
        }
        result.success(true);
    }

    public void hideApp(@NonNull MethodCall call, @NonNull Result result) {
        // Starts the host activity's own intent from the mini program's task with
        // REORDER_TO_FRONT, so the existing host activity is brought forward instead of a new one
        // being created.
        Intent intent = mActivity.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        String appId = call.argument("appId");
        DCUniMPSDK.getInstance().startActivityForUniMPTask(appId, intent);
        result.success(true);
    }

    public void showApp(@NonNull MethodCall call, @NonNull Result result) {
        String appId = call.argument("appId");
        IUniMP mp = InstanceList.getInstance().get(appId);
        if (mp != null) {
            // Sends a "show" event with an empty payload; whatever the mini program does with it
            // is up to the mini program.
            mp.sendUniMPEvent("show", new JSONObject());
            result.success(true);
        } else {
            result.error("0", "小程序尚未启动", null);
        }
    }

    public void closeApp(@NonNull MethodCall call, @NonNull Result result) {
        String appId = call.argument("appId");
        IUniMP mp = InstanceList.getInstance().get(appId);
        if (mp != null) {
            mp.closeUniMP();
            result.success(true);
        } else {
            result.error("0", "小程序尚未启动", null);
        }
    }

    public void closeAllApp(@NonNull MethodCall call, @NonNull Result result) {
        // Closes every recorded instance; their entries leave InstanceList through the SDK close
        // callback installed by init.
        for (Map.Entry<String, IUniMP> entry : InstanceList.getInstance().instanceList.entrySet()) {
            IUniMP mp = entry.getValue();
            mp.closeUniMP();
        }
        result.success(true);
    }

    public void showInterstitialAd(String appId,String posId,String platform,String eventKey) {
        // The activity is started inside the mini program's task so the ad appears over it.
        // eventKey travels as an extra so the answer can reach the waiting JS callback.
        Intent intent = new Intent(mActivity.getApplicationContext(), InterstitialAdActivity.class);
        intent.putExtra("posId",posId);
        intent.putExtra("platform",platform);
        intent.putExtra("eventKey",eventKey);
        DCUniMPSDK.getInstance().startActivityForUniMPTask(appId, intent);
    }

    /**
     * Static counterpart of sendMethodCallback for native code such as activities, with the same
     * keepAlive and removal rules, and it sends no reply.
     */
    public static void sendCallback(String eventKey, Object data, boolean keepAlive) {
        EventList eventList = EventList.getInstance();
        DCUniMPJSCallback callback = eventList.getEvent(eventKey);
        if (callback != null) {
            if (keepAlive) {
                callback.invokeAndKeepAlive(data);
            } else {
                callback.invoke(data);
            }
        }
        if (!keepAlive) {
            eventList.removeEvent(eventKey);
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // mActivity is set here, again after a config change; the detach hooks are empty.
        // openApp, hideApp and showInterstitialAd all depend on it.
        mActivity = binding.getActivity();
    }

    /**
     * Nothing is cleared on detach, so mActivity keeps the previous activity until the next
     * attach.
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

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Replaces any earlier sink; events arriving before this call are dropped in
        // onUniMPEventReceive.
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }
}
