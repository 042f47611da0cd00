/*
 * Bridges the MobPush SDK to Flutter. A method channel answers getRegId and addListener, and an
 * event channel streams push messages as maps with a numeric type and the message's extras as
 * data. The receiver is registered when the engine attaches, so messages can arrive before Dart
 * listens; while eventSink is null they go into the shared FlutterMobPushCache instead. Dart must
 * subscribe to the event stream and then call addListener to receive those cached messages, which
 * are replayed once and cleared.
 */
package com.jalrevik.flutter_mob_push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalrevik.flutter_mob_push.data.FlutterMobPushCache;
import com.jalrevik.flutter_mob_push.data.FlutterMobPushCacheData;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * FlutterMobPushPlugin
 */
public class FlutterMobPushPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    public MethodChannel channel;
    public EventChannel eventChannel;
    /**
     * Set by onListen and cleared by onCancel; each receiver callback checks it to choose between
     * sending now and caching.
     */
    public EventChannel.EventSink eventSink;
    /**
     * Kept in a field so the same instance can be removed on detach.
     */
    public MobPushReceiver pushReceiver;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_mob_push");
        channel.setMethodCallHandler(this);
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_mob_push_event");
        eventChannel.setStreamHandler(this);
        pushReceiver = new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
                if (eventSink != null) {
                    Map<String, Object> eventData = new HashMap<>();
                    // Type codes: 2 for custom messages, 3 for received notifications, 5 for
                    // opened notifications.
                    eventData.put("type", 2);
                    eventData.put("data", mobPushCustomMessage.getExtrasMap());
                    eventSink.success(eventData);
                } else {
                    // Cached with the same type code, so addListener can rebuild the identical
                    // event map later.
                    FlutterMobPushCache.getInstance().cacheList.add(new FlutterMobPushCacheData(2, mobPushCustomMessage.getExtrasMap()));
                }
            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                if (eventSink != null) {
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("type", 5);
                    eventData.put("data", mobPushNotifyMessage.getExtrasMap());
                    eventSink.success(eventData);
                } else {
                    FlutterMobPushCache.getInstance().cacheList.add(new FlutterMobPushCacheData(5, mobPushNotifyMessage.getExtrasMap()));
                }
            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                if (eventSink != null) {
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("type", 3);
                    eventData.put("data", mobPushNotifyMessage.getExtrasMap());
                    eventSink.success(eventData);
                } else {
                    FlutterMobPushCache.getInstance().cacheList.add(new FlutterMobPushCacheData(3, mobPushNotifyMessage.getExtrasMap()));
                }
            }

            // Tag and alias results are not reported to Dart.
            @Override
            public void onTagsCallback(Context context, String[] strings, int i, int i1) {

            }

            @Override
            public void onAliasCallback(Context context, String s, int i, int i1) {

            }
        };
        MobPush.addPushReceiver(pushReceiver);
        // Both run at attach time, before any Dart listener exists, which is why the cache is
        // needed.
        MobPush.startNotificationMonitor();
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getRegId")) {
            getRegId(call, result);
        } else if (call.method.equals("addListener")) {
            addListener(call, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        // Removes the receiver registered in onAttachedToEngine so it stops delivering messages.
        MobPush.removePushReceiver(pushReceiver);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        // Cached messages are not flushed here; they wait for an addListener call.
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object arguments) {
        this.eventSink = null;
    }

    /**
     * 获取regId
     */
    public void getRegId(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Marks the privacy policy as granted with the SDK before requesting the ID.
        MobSDK.submitPolicyGrantResult(true);
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String regId) {
                // The Result is completed later from the SDK callback with the ID as given.
                result.success(regId);
            }
        });
    }

    public void addListener(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (FlutterMobPushCache.getInstance().cacheList.size() > 0) {
            for (FlutterMobPushCacheData cacheData : FlutterMobPushCache.getInstance().cacheList) {
                // Entries are sent only while a sink is set, in the order they were cached.
                if (eventSink != null) {
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("type", cacheData.getMessageType());
                    eventData.put("data", cacheData.getData());
                    eventSink.success(eventData);
                }
            }
            // Cleared after the loop so a later addListener call does not send the same messages
            // again.
            FlutterMobPushCache.getInstance().cacheList.clear();
        }
        // Always answers true, even when nothing was cached.
        result.success(true);
    }
}
