/*
 * Bridges a Flutter app to the WindMill ad SDK. Calls on the "flutter_tobid_ad" method channel are
 * dispatched by name to handlers for init, splash, interstitial, reward video and native express
 * ads. Ad outcomes flow back to Dart over the "flutter_tobid_ad_event" event channel through the
 * static sendEvent. Every handler except removeExpressAd uses the activity captured in
 * onAttachedToActivity, so they need an attached activity first. Express ads are stored in a
 * shared list under string keys, Dart receives only those keys, and removeExpressAd drops entries
 * by key.
 */
package com.jalrevik.flutter_tobid_ad;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.jalrevik.flutter_tobid_ad.activity.FlutterTobidAdSplashAdActivity;
import com.jalrevik.flutter_tobid_ad.data.FlutterTobidExpressAdList;
import com.jalrevik.flutter_tobid_ad.data.WMNativeAdInstanceList;
import com.jalrevik.flutter_tobid_ad.factory.TobidExpressAdViewFactory;
import com.jalrevik.flutter_tobid_ad.load.FlutterTobidAdInterstitialAdLoad;
import com.jalrevik.flutter_tobid_ad.load.FlutterTobidAdRewardVideoAdLoad;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRequest;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;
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
 * FlutterTobidAdPlugin
 */
public class FlutterTobidAdPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, EventChannel.StreamHandler {
  public MethodChannel channel;
  /**
   * Static so that other classes, such as the splash activity, can emit events through sendEvent
   * without a plugin reference. It is null until Dart listens, and again after cancel or engine
   * detach; events sent then are dropped.
   */
  public static EventSink eventSink;
  /**
   * Needed for the asset lookup in showSplashAd and for registering the view factory in
   * onAttachedToActivity. Flutter attaches the engine before the activity, so this is set by then.
   */
  public FlutterPluginBinding bind;
  /**
   * Replaced on every activity attach or reattach and left in place on detach. Handlers use it
   * directly, so they assume an activity is attached.
   */
  public Activity mActivity;
  public EventChannel eventChannel;
  /**
   * Created at most once per plugin instance; later activity attaches only swap its activity.
   */
  public TobidExpressAdViewFactory expressAdViewFactory;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    this.bind = flutterPluginBinding;
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_tobid_ad");
    channel.setMethodCallHandler(this);

    eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_tobid_ad_event");
    eventChannel.setStreamHandler(this);
  }

  /**
   * Matches the exact method name. Unknown names answer notImplemented, which Dart sees as a
   * MissingPluginException.
   */
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    if (call.method.equals("init")) {
      this.init(call, result);
    } else if (call.method.equals("showSplashAd")) {
      this.showSplashAd(call, result);
    } else if (call.method.equals("showInterstitialAd")) {
      this.showInterstitialAd(call, result);
    } else if (call.method.equals("showRewardVideoAd")) {
      this.showRewardVideoAd(call, result);
    } else if (call.method.equals("loadExpressAd")) {
      this.loadExpressAd(call, result);
    } else if (call.method.equals("removeExpressAd")) {
      this.removeExpressAd(call, result);
    } else {
      result.notImplemented();
    }
  }


  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // The static sink is cleared too, so sendEvent does nothing once the engine is gone.
    channel.setMethodCallHandler(null);
    eventChannel.setStreamHandler(null);
    eventSink = null;
  }

  /**
   * 聚合广告初始化
   */
  public void init(@NonNull MethodCall call, @NonNull Result result) {
    String appId = call.argument("appId");
    // personalizedAd is unboxed from the argument, so a missing value throws NullPointerException
    // before the SDK is touched.
    boolean personalizedAd = call.argument("personalizedAd");

    // A one-entry option map is handed to GlobalSetting before the mediation SDK starts, with the
    // key used as it stands.
    Map conv = new HashMap();
    conv.put("hieib", false);
    GlobalSetting.setConvOptimizeInfo(conv);

    WindMillAd windMillAd = WindMillAd.sharedAds();
    windMillAd.setPersonalizedAdvertisingOn(personalizedAd);
    // The result is answered later from the listener: true on success, or an error whose code is
    // the SDK's numeric code as a string.
    windMillAd.startWithAppId(mActivity.getApplicationContext(), appId, new WindMillAd.WindMillAdInitListener() {
      @Override
      public void onInitSuccess() {
        result.success(true);
      }

      @Override
      public void onInitFailed(int code, String message) {
        result.error(String.valueOf(code), message, null);
      }
    });
  }

  /**
   * 显示聚合开屏广告
   */
  public void showSplashAd(@NonNull MethodCall call, @NonNull Result result) {
    String posId = call.argument("posId");
    // eventKey identifies the Dart caller. It travels as a string extra and the splash activity
    // parses it back to an int.
    int eventKey = call.argument("eventKey");

    final Intent intent = new Intent(mActivity.getApplicationContext(), FlutterTobidAdSplashAdActivity.class);
    // NEW_TASK is required because startActivity is called on the application context, not on an
    // activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("posId", posId);
    intent.putExtra("eventKey", String.valueOf(eventKey));

    // Wrapping the launch in a Runnable lets it run either at once or later on the UI thread after
    // the logo download.
    final Runnable startSplash = new Runnable() {
      @Override
      public void run() {
        mActivity.getApplicationContext().startActivity(intent);
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    };

    final String logo = call.argument("logo");
    // The logo is optional. A value starting with "http" is downloaded to a cache file, and any
    // other value is treated as a Flutter asset name.
    if (null != logo) {

      if (logo.startsWith("http")) {

        // Glide's FutureTarget.get blocks, so the download runs on a worker thread, which then
        // starts the splash on the main thread with logoUrl in the intent. On any failure no
        // logoUrl is set, and the splash opens without a logo.
        Thread t = new Thread(new Runnable() {

          @Override
          public void run() {
            try {
              FutureTarget<File> futureTarget = Glide.with(mActivity.getBaseContext())
                      .load(logo)
                      .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
              File cacheFile = futureTarget.get();
              intent.putExtra("logoUrl", cacheFile.getAbsolutePath());
            } catch (Throwable e) {
              e.printStackTrace();
            }
            mActivity.runOnUiThread(startSplash);
          }
        });
        t.start();
        // The result is answered before the download or launch finishes. The return keeps the
        // launch below from running a second time.
        result.success(true);
        return;

      } else {
        // Maps a Dart asset key to its path inside the app's assets. For example,
        // "assets/logo.png" becomes a path under flutter_assets, which the splash activity opens
        // through AssetManager.
        intent.putExtra("logoUrl", this.bind.getFlutterAssets().getAssetFilePathByName(logo));
      }

    }

    startSplash.run();

    // Success only means the activity was launched (or its logo download started). Ad results
    // arrive as events tagged with eventKey.
    result.success(true);
  }

  /**
   * 显示聚合激励视频广告
   */
  public void showRewardVideoAd(@NonNull MethodCall call, @NonNull Result result) {
    String posId = call.argument("posId");
    String userId = call.argument("userId");
    int eventKey = call.argument("eventKey");

    // A new loader is built for every call, and true is returned without waiting for the load.
    new FlutterTobidAdRewardVideoAdLoad(mActivity, posId, userId, eventKey).loadAd();

    result.success(true);
  }


  /**
   * 显示聚合插屏广告
   */
  public void showInterstitialAd(@NonNull MethodCall call, @NonNull Result result) {
    String posId = call.argument("posId");
    int eventKey = call.argument("eventKey");

    // As with reward video, true only confirms that the load was started.
    new FlutterTobidAdInterstitialAdLoad(mActivity, posId, eventKey).loadAd();

    result.success(true);
  }

  /**
   * 获取聚合广告基础数据
   */
  public void loadExpressAd(@NonNull MethodCall call, @NonNull Result result) {
    String posId = call.argument("posId");
    int width = call.argument("width");
    int count = call.argument("count");

    // The width comes from Dart and the height is fixed at 0 in the request options.
    Map extraOptions = new HashMap();
    extraOptions.put("ad_key_width", width);
    extraOptions.put("ad_key_height", 0);

    final WMNativeAd nativeAd;
    // One WMNativeAd is cached per posId and reused. The request is built only on the first call
    // for a posId, so width and count from later calls with that posId have no effect.
    if (null != WMNativeAdInstanceList.getInstance().get(posId)) {
      nativeAd = WMNativeAdInstanceList.getInstance().get(posId);
    } else {
      WMNativeAdRequest adRequest = new WMNativeAdRequest(posId, "", count, extraOptions);
      nativeAd = new WMNativeAd(mActivity, adRequest);

      WMNativeAdInstanceList.getInstance().put(posId, nativeAd);
    }

    nativeAd.loadAd(new WMNativeAd.NativeAdLoadListener() {
      @Override
      public void onError(WindMillError windMillError, String s) {

        // Load errors go back as a method-call error with the SDK error code as a string.
        result.error(String.valueOf(windMillError.getErrorCode()), windMillError.getMessage(), null);
      }

      @Override
      public void onFeedAdLoad(String s) {

        List adKeys = new ArrayList();

        // The loaded ads are read from the cached nativeAd after the callback, so they are
        // whatever that instance currently holds.
        List<WMNativeAdData> nativeADDataList = nativeAd.getNativeADDataList();
        if (null != nativeADDataList && nativeADDataList.size() > 0) {


          for (WMNativeAdData wmNativeAdData : nativeADDataList) {
            // Each ad is keyed by its hashCode as a decimal string. Dart receives the key list,
            // such as ["123456"], and later passes a key to removeExpressAd.
            String hashKey = String.valueOf(wmNativeAdData.hashCode());

            adKeys.add(hashKey);

            FlutterTobidExpressAdList.getInstance().put(hashKey, wmNativeAdData);
          }

          result.success(adKeys);

        } else {
          // A null or empty list is reported as error code "0".
          result.error("0", "无广告返回", null);
        }
      }

    });
  }

  /**
   * 移除当前加载的广告
   */
  public void removeExpressAd(@NonNull MethodCall call, @NonNull Result result) {
    String adKey = call.argument("adKey");

    // A null adKey is ignored, and the call is still answered true.
    if (null != adKey)
      FlutterTobidExpressAdList.getInstance().remove(adKey);

    result.success(true);
  }


  /**
   * For HashMap payloads, eventKey is added so Dart can route the event to the caller that started
   * the ad. For example, {status: onShow} with eventKey 7 becomes {status: onShow, eventKey: 7}.
   * The caller's map is modified in place. Other payloads, or a null key, are sent unchanged.
   * Nothing is sent while no listener is attached.
   */
  public static void sendEvent(Object data, Integer eventKey) {
    if (eventSink != null) {
      if (null != eventKey && data instanceof HashMap) {
        ((HashMap) data).put("eventKey", eventKey);
      }

      eventSink.success(data);
    }
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    this.mActivity = binding.getActivity();

    // The view factory is registered once; each attached activity, after a config change too,
    // replaces the one that it builds its views with.
    if (null == expressAdViewFactory) {
      expressAdViewFactory = new TobidExpressAdViewFactory(this.bind, mActivity);
      this.bind.getPlatformViewRegistry().registerViewFactory("flutter_tobid_express", expressAdViewFactory);
    }
    expressAdViewFactory.mActivity = mActivity;
  }

  /**
   * mActivity is kept as it is, because reattachment replaces it through onAttachedToActivity.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    // Reusing the attach path updates both mActivity and the factory's activity for the recreated
    // activity.
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {

  }

  /**
   * 广告事件监听
   */
  @Override
  public void onListen(Object o, EventSink eventSink) {

    // Assigns the static field, so a newer listener replaces any earlier sink.
    this.eventSink = eventSink;
  }

  /**
   * 取消广告监听
   */
  @Override
  public void onCancel(Object o) {
    // Clearing the static sink makes sendEvent drop events until Dart listens again.
    this.eventSink = null;
  }
}
