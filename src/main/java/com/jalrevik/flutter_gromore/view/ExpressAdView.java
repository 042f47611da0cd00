/*
 * Shows a preloaded feed ad as a Flutter platform view and reports its events to Dart. The
 * constructor reads adKey and width from the creation params and takes the ad from ExpressAdList.
 * It then wires dislike and render listeners that send onClose, onError, onClick, onShow and
 * onChangeSize over a channel owned by this view. Template ads are rendered asynchronously and are
 * added to the FrameLayout once rendering succeeds, while other ads are built at once through
 * FeedAdUtils. If no ad is found, onError is sent and the view stays empty.
 */
package com.jalrevik.flutter_gromore.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.jalrevik.flutter_gromore.data.ExpressAdList;
import com.jalrevik.flutter_gromore.utils.FeedAdUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class ExpressAdView implements PlatformView {

    /**
     * Container handed to Flutter by getView; it starts empty and receives the ad view later,
     * either in onRenderSuccess or right after FeedAdUtils builds it.
     */
    @NonNull
    public final FrameLayout frameLayout;
    /**
     * Null when ExpressAdList had no ad under adKey; dispose relies on that to skip cleanup.
     */
    public TTFeedAd expressAd;

    public MethodChannel methodChannel;

    public ExpressAdView(@NonNull Context context, int id, @Nullable Map<String, Object> creationParams, FlutterPlugin.FlutterPluginBinding flutterPluginBinding, Activity activity) {
        this.frameLayout = new FrameLayout(context);
        // The channel name ends with the platform view id, so events from this ad reach only the
        // matching Dart widget.
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_gromore_compatible_express/" + id);

        // Wraps the creation params in a MethodCall only to use its typed argument lookup; the
        // method name is never dispatched.
        MethodCall methodCall = new MethodCall("ExpressAdView", creationParams);
        String adKey = methodCall.argument("adKey");
        // width is required: argument returns a boxed Double here, and unboxing a missing value
        // throws NullPointerException.
        double width = methodCall.argument("width");

        expressAd = ExpressAdList.getInstance().getAd(adKey);
        if (expressAd != null) {
            expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Any dislike choice closes the ad on the Dart side; cancel and show are
                    // ignored.
                    methodChannel.invokeMethod("onClose", null);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {

                }
            });
            expressAd.setExpressRenderListener(new MediationExpressRenderListener() {
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // Same code and message shape as the missing-ad error below, so Dart can
                    // handle both alike.
                    Map<String, Object> error = new HashMap<>();
                    error.put("code", code);
                    error.put("message", msg);
                    methodChannel.invokeMethod("onError", error);
                }

                @Override
                public void onAdClick() {
                    methodChannel.invokeMethod("onClick", null);
                }

                @Override
                public void onAdShow() {
                    // Reads the eCPM record of the network that actually showed the ad and sends
                    // it as platform, ecpm and posId.
                    MediationAdEcpmInfo showEcpm = expressAd.getMediationManager().getShowEcpm();
                    Map<String, Object> ecpm = new HashMap<>();
                    ecpm.put("platform", showEcpm.getSdkName());
                    ecpm.put("ecpm", showEcpm.getEcpm());
                    ecpm.put("posId", showEcpm.getSlotId());
                    methodChannel.invokeMethod("onShow", ecpm);
                }

                @Override
                public void onRenderSuccess(View view, float adWidth, float adHeight, boolean isExpress) {
                    View expressAdView = expressAd.getAdView();
                    frameLayout.addView(expressAdView);

                    // 测量视图以获取其宽度和高度
                    expressAdView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Measuring with UNSPECIFIED specs lets the view report its natural size, free
                    // of any parent constraint, and the ratio below scales that size.
                    int viewWidth = expressAdView.getMeasuredWidth();
                    int viewHeight = expressAdView.getMeasuredHeight();

                    // 计算期望的宽度和高度
                    double desiredWidth = width;
                    // Keeps the measured aspect ratio at the requested width; for example, 600x300
                    // measured at width 360 gives height 180. A view measured 0 wide has no ratio
                    // and keeps its measured height.
                    double desiredHeight = viewWidth > 0 ? viewHeight * (desiredWidth / viewWidth) : viewHeight;

                    // 创建一个map来保存尺寸信息
                    Map<String, Double> sizeMap = new HashMap<>();
                    // Both values are Doubles and are sent to Dart under onChangeSize.
                    sizeMap.put("width", desiredWidth);
                    sizeMap.put("height", desiredHeight);

                    // 通过方法通道调用'onChangeSize'
                    methodChannel.invokeMethod("onChangeSize", sizeMap);
                }
            });
            //先检查下是否使用了模板渲染
            if (expressAd.getMediationManager().isExpress()) {
                // render() returns at once; the outcome arrives later in onRenderSuccess or
                // onRenderFail above.
                expressAd.render();
            } else {
                // Non-template ads are built into a view by FeedAdUtils, which also gets the
                // channel; clicks and shows are forwarded as onClick and onShow with no eCPM data.
                View feedAd = FeedAdUtils.getFeedAdFromFeedInfo(expressAd, activity, methodChannel, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        methodChannel.invokeMethod("onClick", null);
                    }

                    // Creative clicks are not forwarded to Dart.
                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        methodChannel.invokeMethod("onShow", null);
                    }
                });
                // When FeedAdUtils returns null, nothing is added and no size is sent.
                if (feedAd != null) {
                    // Clears the container first so only this ad view is shown.
                    frameLayout.removeAllViews();
                    frameLayout.addView(feedAd);

                    // 创建一个map来保存尺寸信息
                    Map<String, Double> sizeMap = new HashMap<>();
                    sizeMap.put("width", width);
                    // Height is fixed at 100 rather than measured; only the width follows the
                    // request.
                    sizeMap.put("height", 100d);

                    // 通过方法通道调用'onChangeSize'
                    methodChannel.invokeMethod("onChangeSize", sizeMap);
                }
            }
        } else {
            // No ad under adKey: error code 0 is sent and the container stays empty.
            Map<String, Object> error = new HashMap<>();
            error.put("code", 0);
            error.put("message", "广告未加载或已使用");
            methodChannel.invokeMethod("onError", error);
        }
    }

    @Nullable
    @Override
    public View getView() {
        return this.frameLayout;
    }

    @Override
    public void dispose() {
        // Views are removed before the ad is destroyed; without an ad there is nothing to release.
        if (expressAd != null) {
            frameLayout.removeAllViews();
            expressAd.destroy();
        }
    }
}
