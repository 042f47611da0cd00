/*
 * Shows a preloaded native ad inside a Flutter platform view. The constructor looks up the ad
 * stored under the `adKey` creation parameter and connects its interaction and dislike callbacks
 * to a method channel that belongs to this one view. It then either asks the SDK to render an
 * express ad or binds a non-express ad to a container through ExpressAdRender. Results reach Dart
 * as method calls on that channel: onShow, onClick, onChangeSize, onError and onClose. Flutter
 * only ever sees the FrameLayout returned by getView; dispose empties it and destroys the ad.
 */
package com.jalrevik.flutter_tobid_ad.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrevik.flutter_tobid_ad.data.FlutterTobidExpressAdList;
import com.jalrevik.flutter_tobid_ad.render.ExpressAdRender;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class TobidExpressAdView implements PlatformView {

    @NonNull
    public final FrameLayout frameLayout;

    public MethodChannel methodChannel;

    public WMNativeAdData expressAd;

    public TobidExpressAdView(@NonNull Context context, int id, @Nullable Map<String, Object> creationParams, FlutterPlugin.FlutterPluginBinding flutterPluginBinding, Activity activity) {
        frameLayout = new FrameLayout(context);
        // The channel name ends with the platform view id, so each Dart ad widget talks only to
        // its own native view.
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_tobid_express/" + id);
        // 创建模拟的 MethodCall 对象
        MethodCall methodCall = new MethodCall("TobidExpressAd", creationParams);
        String adKey = methodCall.argument("adKey");
        double width = methodCall.argument("width");
        // The ad must already be loaded and stored under adKey; a null lookup skips all wiring and
        // reports onError with code 0 at the end.
        this.expressAd = FlutterTobidExpressAdList.getInstance().get(adKey);
        if (this.expressAd != null) {
            this.expressAd.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
                @Override
                public void onADExposed(AdInfo adInfo) {
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("ecpm", adInfo.geteCPM());
                    eventData.put("platform", adInfo.getNetworkName());
                    methodChannel.invokeMethod("onShow", eventData);
                }

                @Override
                public void onADClicked(AdInfo adInfo) {
                    methodChannel.invokeMethod("onClick", null);
                }

                @Override
                public void onADRenderSuccess(AdInfo adInfo, View view, float viewWidth, float viewHeight) {
                    // For express ads the view only exists once rendering succeeds, so it is added
                    // to the frame here rather than in the constructor.
                    View adView = expressAd.getExpressAdView();
                    frameLayout.addView(adView);
                    // Measuring with UNSPECIFIED gives the view's natural size. The height is then
                    // scaled to the Dart width: a measured 1080x600 view shown at width 360
                    // reports a height of 600 × 360 / 1080 = 200.
                    adView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int measuredWidth = adView.getMeasuredWidth();
                    int measuredHeight = adView.getMeasuredHeight();
                    double heightFinal = measuredHeight * (width / measuredWidth);
                    Map<String,Object> eventData = new HashMap<>();
                    eventData.put("width", width);
                    eventData.put("height", heightFinal);
                    methodChannel.invokeMethod("onChangeSize", eventData);
                    // 更新广告状态
                    adView.refreshDrawableState();
                }

                @Override
                public void onADError(AdInfo adInfo, WindMillError windMillError) {
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("code", windMillError.getErrorCode());
                    eventData.put("message", windMillError.getMessage());
                    methodChannel.invokeMethod("onError", eventData);
                }
            });
            // Only a dislike selection flagged `enforce` makes Dart close the ad; showing and
            // cancelling the dislike dialog send nothing.
            this.expressAd.setDislikeInteractionCallback(activity,new WMNativeAdData.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    if (enforce) {
                        methodChannel.invokeMethod("onClose", null);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            // Clears any earlier content before the ad or its container is attached.
            frameLayout.removeAllViews();

            // Express ads size themselves later in onADRenderSuccess. Non-express ads are bound to
            // a container at once, and nothing measures them.
            if (this.expressAd.isExpressAd()) {
                this.expressAd.render();
            } else {
                WMNativeAdContainer adView = new WMNativeAdContainer(activity);
                ExpressAdRender render = new ExpressAdRender();
                this.expressAd.connectAdToView(activity, adView, render);
                // 添加广告容器
                frameLayout.addView(adView);
                Map<String,Object> eventData = new HashMap<>();
                eventData.put("width", width);
                // With no measured size on this path, a fixed height of 100.0 is sent alongside
                // the requested width.
                eventData.put("height", 100.0);
                methodChannel.invokeMethod("onChangeSize", eventData);
            }
        } else {
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("code", 0);
            eventData.put("message", "广告未加载或已使用");
            methodChannel.invokeMethod("onError", eventData);
        }


    }

    @Nullable
    @Override
    public View getView() {
        return frameLayout;
    }

    @Override
    public void dispose() {
        // Views are detached before the ad is destroyed; the null check covers views whose adKey
        // lookup failed.
        frameLayout.removeAllViews();
        if (this.expressAd != null) {
            this.expressAd.destroy();
        }
    }
}
