/*
 * Bridges Flutter calls on the "flutter_gromore_compatible" method channel to the TTAdSdk ad SDK,
 * and streams ad events back to Dart over a separate event channel. onAttachedToEngine creates
 * both channels first. onAttachedToActivity then supplies mActivity, which init, the show methods
 * and loadExpressAd all read, so they need an attached activity. init answers Dart only when the
 * SDK's start callback fires, while the splash, reward-video and interstitial calls hand work to
 * an activity or loader and answer true at once, with outcomes arriving later through the static
 * sendEvent tagged by the caller's eventKey. loadExpressAd parks loaded feed ads in the
 * ExpressAdList singleton under string keys, which Dart later hands to the registered platform
 * view or to removeExpressAd.
 */
package com.jalrevik.flutter_gromore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.jalrevik.flutter_gromore.activity.SplashAdActivity;
import com.jalrevik.flutter_gromore.data.ExpressAdList;
import com.jalrevik.flutter_gromore.factory.ExpressAdViewFactory;
import com.jalrevik.flutter_gromore.load.InterstitialAdLoad;
import com.jalrevik.flutter_gromore.load.RewardVideoAdLoad;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FlutterGromorePlugin
 */
public class FlutterGromorePlugin
        implements FlutterPlugin, ActivityAware, MethodCallHandler, EventChannel.StreamHandler {
    /**
     * Key under which the personalization status (1 or 0) is put into the mediation local extras
     * built in init.
     */
    public static final String PERSONAL_AD_STATUS_KEY = "persional_ad_status_key";
    /**
     * init maps the Dart personalizedAd flag to one of these two values; isLimitPersonalAds then
     * compares the stored int against the allow value.
     */
    public static final int PERSONALIZED_ALLOW_STATUS = 1;         //设置为允许出现个性化广告
    public static final int PERSONALIZED_LIMIT_STATUS = 0;         //设置为不允许出现个性化广告

    public MethodChannel channel;
    /**
     * Kept so the splash path can resolve Flutter asset paths and so the first activity attach can
     * register the express view factory.
     */
    public FlutterPluginBinding bind;
    public Activity mActivity;
    /**
     * Static so loaders and activities can call the static sendEvent without a plugin reference;
     * one sink is shared by every plugin instance and is replaced by each onListen.
     */
    public static EventChannel.EventSink eventSink;                // 用来发送事件通知
    public EventChannel eventChannel;
    /**
     * Null until the first activity attach creates and registers it; later attaches only swap its
     * activity.
     */
    public ExpressAdViewFactory expressAdViewFactory;

    /**
     * 1 means mediation is on and 2 means it is off. Only the first init sets it: a first init
     * with useMediation false stores 2, and a later init with true leaves it at 2.
     */
    public static int isMediation = 0;                           // 是否在使用穿山甲的聚合，0 未设置

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        bind = binding;

        channel = new MethodChannel(binding.getBinaryMessenger(), "flutter_gromore_compatible");
        channel.setMethodCallHandler(this);

        // Carries ad events to Dart; since this plugin is the stream handler, onListen and
        // onCancel set and clear the static sink.
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "flutter_gromore_compatible_event");
        /* 设置操作事件， 用于监听到事件时的回调 */
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("isMediation")) {
            // 判断是否使用穿山甲聚合广告
            isMediation(call, result);
        } else if (call.method.equals("init")) {
            // 初始化穿山甲Sdk
            init(call, result);
        } else if (call.method.equals("showSplashAd")) {
            // 展示开屏广告
            showSplashAd(call, result);
        } else if (call.method.equals("showRewardVideoAd")) {
            /* 展示激励视频 */
            showRewardVideoAd(call, result);
        } else if (call.method.equals("showInterstitialAd")) {
            /* 展示插屏 */
            showInterstitialAd(call, result);
        } else if (call.method.equals("loadExpressAd")) {
            /* 加载并返回模版广告 */
            loadExpressAd(call, result);
        } else if (call.method.equals("removeExpressAd")) {
            /* 用来移除临时表的广告 */
            removeExpressAd(call, result);
        } else {
            // Unknown method names reach Dart as a MissingPluginException.
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the method handler is detached, so calls after engine detach no longer reach this
        // instance.
        channel.setMethodCallHandler(null);
    }

    /**
     * 判断是否使用穿山甲聚合广告
     */
    public void isMediation(@NonNull MethodCall call, @NonNull Result result) {
        // Answers 0 if no init has run yet, otherwise 1 or 2.
        result.success(isMediation);
    }

    /**
     * 初始化穿山甲Sdk
     */
    public void init(@NonNull MethodCall call, @NonNull Result result) {
        final String appId = call.argument("appId");                     // 穿山甲对应的请求广告的AppId
        // useMediation, isReview, personalizedAd and programmaticAd must be present as booleans,
        // because unboxing a missing argument throws before the SDK is touched.
        final boolean useMediation = call.argument("useMediation");       // 是否使用聚合广告
        final boolean isReview = call.argument("isReview");               // 是否是审核模式
        // For example, personalizedAd true gives 1 and false gives 0; both the local extras and
        // isLimitPersonalAds read this int.
        final int personalizedAd = (Boolean) call.argument("personalizedAd") ?
                PERSONALIZED_ALLOW_STATUS : PERSONALIZED_LIMIT_STATUS;        // 是否打开个性化推荐
        final boolean programmaticAd = call.argument("programmaticAd");         //是否开启程序化创意

        // 未设置时记录是否使用穿山甲聚合广告
        if (isMediation == 0) isMediation = useMediation ? 1 : 2;

        // Mediation local extras carry the personalization int and the review flag to the SDK
        // through MediationConfig.
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put(PERSONAL_AD_STATUS_KEY, personalizedAd);
        localExtra.put("isReview", isReview);

        MediationConfig config = new MediationConfig.Builder()
                .setLocalExtra(localExtra)
                .build();

        // 个人信息屏蔽配置
        TTAdConfig adConfig = new TTAdConfig.Builder()
                .appId(appId)
                // 决定穿山甲sdk是否使用聚合功能
                .useMediation(useMediation)
                .supportMultiProcess(true)
                .debug(false)
                .setMediationConfig(config)
                .customController(new TTCustomController() {

                    /**
                     * 允许读取应用安装列表
                     * true：允许
                     * false：不允许
                     */
                    @Override
                    public boolean alist() {
                        // In review mode reading the installed app list is refused; otherwise it
                        // is allowed.
                        return !isReview;
                    }

                    /**
                     * 是否允许读取wifi状态
                     * true：允许
                     * false：不允许
                     */
                    @Override
                    public boolean isCanUseWifiState() {
                        // Overrides that return super keep TTCustomController's own default; only
                        // alist, getDevOaid, getMediationPrivacyConfig and userPrivacyConfig
                        // change behaviour here.
                        return super.isCanUseWifiState();
                    }

                    /**
                     * 返回设备的mac地址
                     */
                    @Override
                    public String getMacAddress() {
                        return super.getMacAddress();
                    }

                    /**
                     * 是否允许后台写入数据,用于缓存视频文件
                     * true：允许写入数据
                     * false：不允许写入数据
                     */
                    @Override
                    public boolean isCanUseWriteExternal() {
                        return super.isCanUseWriteExternal();
                    }

                    /**
                     * 返回设备的 OAID
                     */
                    @Override
                    public String getDevOaid() {
                        // Reads the OAID from the app's "Constant" shared preferences and returns
                        // an empty string when none was stored; it goes through mActivity, so an
                        // activity must be attached whenever the SDK asks.
                        SharedPreferences pref = mActivity.getApplicationContext().getSharedPreferences("Constant", Activity.MODE_PRIVATE);
                        return pref.getString("oaid", "");
                    }

                    /**
                     * 是否允许使用 Android ID
                     * true：允许
                     * false：不允许
                     */
                    @Override
                    public boolean isCanUseAndroidId() {
                        return super.isCanUseAndroidId();
                    }

                    /**
                     * 返回Android ID
                     */
                    @Override
                    public String getAndroidId() {
                        return super.getAndroidId();
                    }

                    @Override
                    public MediationPrivacyConfig getMediationPrivacyConfig() {
                        return new MediationPrivacyConfig() {
                            //是否限制个性化广告
                            @Override
                            public boolean isLimitPersonalAds() {
                                // True when the Dart personalizedAd flag was false, since that
                                // flag stored 0.
                                return personalizedAd != PERSONALIZED_ALLOW_STATUS;
                            }

                            @Override
                            public boolean isProgrammaticRecommend() {
                                // Passes the Dart programmaticAd flag through unchanged.
                                return programmaticAd;
                            }


                        };
                    }

                    /**
                     * 是否允许读取录音权限
                     * true：允许
                     * false：不允许
                     */
                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return super.isCanUsePermissionRecordAudio();
                    }

                    @Override
                    public Map<String, Object> userPrivacyConfig() {
                        Map<String, Object> config = new HashMap<>();
                        config.put("installUninstallListen", "0");
                        return config;
                    }

                }).build();

        // init must come before start; the Dart future stays pending until start's fail or success
        // callback completes it, with the SDK's numeric code sent as a string on failure.
        TTAdSdk.init(mActivity.getApplicationContext(), adConfig);
        TTAdSdk.start(new TTAdSdk.Callback() {
            // 初始化失败时的回调
            @Override
            public void fail(int code, String msg) {
                // 传递失败code和msg
                result.error(String.valueOf(code), msg, null);
            }

            // 初始化成功时的回调
            @Override
            public void success() {
                // 传递是否成功
                result.success(true);
            }
        });
    }

    /**
     * 展示开屏广告
     */
    public void showSplashAd(@NonNull MethodCall call, @NonNull Result result) {
        String posId = call.argument("posId");
        // eventKey must be present, because it is unboxed to int here.
        int eventKey = call.argument("eventKey");                       // 回调广告事件Key

        // 跳转至开屏广告Activity
        final Intent intent = new Intent(mActivity.getApplicationContext(), SplashAdActivity.class);
        // The activity is started from the application context, not an activity context, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("posId", posId);
        // eventKey travels as a String extra, not an int.
        intent.putExtra("eventKey", String.valueOf(eventKey));
        // Shared by both logo paths, so in the remote case the launch waits for the download
        // thread.
        final Runnable startSplash = new Runnable() {
            @Override
            public void run() {
                mActivity.getApplicationContext().startActivity(intent);
                // Replaces the default transition with a fade on the plugin's current activity.
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        // The logo is optional; with no logo the intent carries no logoUrl extra.
        final String logo = call.argument("logo");
        if (logo != null) {
            // 是否是https或者http开头，如果是则先下载，后设置
            if (logo.startsWith("http")) {
                // Glide's blocking get() refuses to run on the main thread, so the download runs
                // on its own thread, which then starts the splash on the main thread with the file
                // path in the intent. If the download throws, the intent has no logoUrl and the
                // splash still opens.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = Glide.with(mActivity.getBaseContext())
                                    .load(logo)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            intent.putExtra("logoUrl", file.getAbsolutePath());
                        } catch (Throwable e){
                            e.printStackTrace();
                        }
                        mActivity.runOnUiThread(startSplash);
                    }
                });
                thread.start();
                // Answers before the download finishes, and returns so that startSplash is not
                // also run below.
                result.success(true);
                return;
            } else {
                // Any logo not starting with "http" is treated as a Flutter asset name, so logoUrl
                // holds either a downloaded file's absolute path or an asset lookup path.
                intent.putExtra("logoUrl", bind.getFlutterAssets().getAssetFilePathByName(logo));
            }
        }
        startSplash.run();

        // Answers true once the activity is launched (or its logo download started), before any ad
        // has loaded or shown.
        result.success(true);
    }

    /**
     * 展示激励视频
     */
    public void showRewardVideoAd(@NonNull MethodCall call, @NonNull Result result) {
        String posId = call.argument("posId");
        String userId = call.argument("userId");
        String extra = call.argument("extra");
        int eventKey = call.argument("eventKey");

        // The loader gets the user id and extra string along with the event key; the load result
        // and later ad callbacks are not awaited here.
        RewardVideoAdLoad adLoad = new RewardVideoAdLoad(mActivity, posId, userId, extra, eventKey);
        adLoad.loadAd();

        // True only means the load was started; whether an ad shows is reported through events.
        result.success(true);
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitialAd(@NonNull MethodCall call, @NonNull Result result) {
        String posId = call.argument("posId");
        int eventKey = call.argument("eventKey");

        // Same pattern as the reward video: the loader is started and its outcome is reported
        // through events tagged with eventKey.
        InterstitialAdLoad adLoad = new InterstitialAdLoad(mActivity, posId, eventKey);
        adLoad.loadAd();

        result.success(true);
    }


    /**
     * 加载并返回模版广告
     */
    public void loadExpressAd(@NonNull MethodCall call, @NonNull Result result) {
        // 创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);

        String posId = call.argument("posId");
        // Only the width is fixed; the builder below passes 0 as the accepted height.
        int width = call.argument("width");                 // 广告宽度 (单位：dp)
        int count = call.argument("count");                 // 请求的广告数量

        mTTAdNative.loadFeedAd(new AdSlot.Builder().setCodeId(posId) // 广告位id
                .setExpressViewAcceptedSize(width, 0) // 期望模板广告view的size,单位dp
                .setAdCount(count) // 请求广告数量
                .setMediationAdSlot(new MediationAdSlot.Builder().build())
                .build()
                , new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Load failures complete the call as an error whose code is the SDK code as a
                // string.
                result.error(String.valueOf(code), msg, null);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                List<String> adKeys = new ArrayList<String>();
                for(TTFeedAd ad : ads){
                    // Each key is the ad object's hash code in decimal; for example, two loaded
                    // ads yield two keys in load order. The ads stay in ExpressAdList until
                    // removeExpressAd is called with their key.
                    String key = String.valueOf(ad.hashCode());
                    adKeys.add(key);
                    ExpressAdList.getInstance().putAd(key, ad);
                }
                // 请求成功返回后将可以调用的广告key传递回flutter端
                result.success(adKeys);
            }
        });
    }

    /**
     * 用来移除临时表的广告
     */
    public void removeExpressAd(@NonNull MethodCall call, @NonNull Result result) {
        // A missing adKey is ignored, and the call still answers true.
        String key = call.argument("adKey");
        if(key != null){
            // 关闭后移除对应key的广告
            ExpressAdList.getInstance().removeAd(key);
        }
        result.success(true);
    }

    /**
     * 用于发送通知，eventKey
     */
    public static void sendEvent(Object data, Integer eventKey) {
        // Events are dropped while no Dart listener is attached.
        if (eventSink != null) {
            // Only HashMap payloads get the key, and the caller's map is changed in place; for
            // example, a map holding one entry sent with key 3 arrives in Dart with a second
            // entry, eventKey 3. Other payload types are sent unchanged.
            if (eventKey != null && data instanceof HashMap) {
                ((HashMap<String, Object>)data).put("eventKey", eventKey);
            }

            eventSink.success(data);
        }
    }

    // 如果通道进行第一次监听，则会调用此方法，我们需要在此方法中设置初始化 EventSink 不需要时候需要手动设置为Null 否则出现内存泄漏问题
    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        // Being static, the most recent listener's sink receives every later event.
        FlutterGromorePlugin.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        /* 取消监听 */
        FlutterGromorePlugin.eventSink = null;
    }

    // 此处开始应用程序与活动引擎建立连接
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Refreshed on each attach, including reattach after a configuration change.
        this.mActivity = binding.getActivity();

        // The view factory is registered once, since the registry ignores a second registration
        // under the same name; each attached activity replaces the one that it builds with.
        if (expressAdViewFactory == null) {
            expressAdViewFactory = new ExpressAdViewFactory(bind, mActivity);
            bind.getPlatformViewRegistry().registerViewFactory("flutter_gromore_compatible_express", expressAdViewFactory);
        }
        expressAdViewFactory.mActivity = mActivity;

    }

    /**
     * mActivity is left in place here; the next attach overwrites it.
     */
    @Override
    public void onDetachedFromActivity() {
        // 与活动分离时将调用此方法
    }

    /**
     * Reuses the attach logic, which by now only swaps the activity, since the factory already
     * exists.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // 在由于配置修改而导致活动重新连接之后将调用此方法
        onAttachedToActivity(binding);
    }

    /**
     * Nothing is released here; onReattachedToActivityForConfigChanges supplies the new activity.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // 当因为配置修改而与活动分离时将调用此方法
    }
}
