// Stand-in for ToBid / WindMill (com.windmill.sdk): a native ad. One whose placement id begins with "native" is rendered by the app (its network:
// Kuaishou 19, Tencent 16 or Sigmob 13, its pattern video 4 or image 2, and its call to action by
// its place in the load); the others are express ads that render their own view. Once on screen an
// ad reports its exposure, a click, and an express ad its dislike, as a viewer would. Its hash code
// comes from its placement id and its place in the load.
package com.windmill.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.windmill.sdk.WMAds;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.List;

public class WMNativeAdData {
    private static final int[] NETWORKS = {19, 16, 13};
    private static final String[] NETWORK_NAMES = {"Kuaishou", "GDT", "Sigmob"};
    private final Context context;
    private final String placementId;
    private final int index;
    private final int widthDp;
    private final AdInfo info;
    private NativeAdInteractionListener interactionListener;
    private DislikeInteractionCallback dislikeCallback;
    private View expressView;

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    WMNativeAdData(Context context, String placementId, int index, int widthDp) {
        this.context = context;
        this.placementId = placementId;
        this.index = index;
        this.widthDp = widthDp;
        this.info = WMAds.info(NETWORK_NAMES[index % NETWORKS.length], placementId);
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public boolean isExpressAd() {
        return !placementId.startsWith("native");
    }

    public void render() {
        WMAds.main.post(() -> {
            if (WMAds.noShow(placementId)) {
                interactionListener.onADError(info, WMAds.noShowError(placementId));
                return;
            }
            View view = getExpressAdView();
            interactionListener.onADRenderSuccess(info, view, view.getMinimumWidth(), view.getMinimumHeight());
        });
    }

    public View getExpressAdView() {
        if (expressView == null) {
            final TextView view = new TextView(context);
            view.setText(getTitle());
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF2962FF);
            view.setGravity(Gravity.CENTER);
            int width = (int) (widthDp * context.getResources().getDisplayMetrics().density);
            view.setMinimumWidth(width);
            view.setMinimumHeight(width * 9 / 16);
            view.setOnClickListener(v -> interactionListener.onADClicked(info));
            WMAds.whenShown(view, () -> {
                interactionListener.onADExposed(info);
                WMAds.main.post(view::performClick);
                WMAds.main.post(() -> dislikeCallback.onSelected(0, "不感兴趣", true));
            });
            expressView = view;
        }
        return expressView;
    }

    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender<WMNativeAdData> render) {
        View view = render.createView(activity, getAdPatternType());
        container.addView(view);
        render.renderAdView(view, this);
    }

    public void bindViewForInteraction(Context context, View view, List<View> creativeViews, final List<View> clickableViews, View dislikeView) {
        for (View creative : creativeViews) {
            creative.setOnClickListener(v -> interactionListener.onADClicked(info));
        }
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> interactionListener.onADClicked(info));
        }
        if (dislikeView != null) {
            dislikeView.setOnClickListener(v -> {
                dislikeCallback.onShow();
                dislikeCallback.onSelected(0, "不感兴趣", true);
            });
        }
        WMAds.whenShown(view, () -> {
            interactionListener.onADExposed(info);
            WMAds.main.post(clickableViews.get(0)::performClick);
        });
    }

    public void bindMediaView(Context context, ViewGroup mediaLayout) {
        TextView video = new TextView(context);
        video.setText("▶ " + getTitle());
        mediaLayout.addView(video);
    }

    public String getTitle() {
        return "ToBid 广告 " + placementId + " #" + index;
    }

    public String getDesc() {
        return index % 3 == 2 ? "" : "点击了解 " + placementId;
    }

    public String getIconUrl() {
        // Always an empty string in this stub, whereas the real SDK returns the URL of the ad's
        // icon image.
        return "";
    }

    public String getCTAText() {
        return index % 2 == 1 ? "立即下载" : "";
    }

    public int getNetworkId() {
        return NETWORKS[index % NETWORKS.length];
    }

    public int getAdPatternType() {
        return index % 2 == 0 ? 4 : 2;
    }

    public Bitmap getAdLogo() {
        // Gives a blank 24×24 bitmap in this stub, whereas the real SDK returns the serving
        // network's ad logo.
        return Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
    }

    /**
     * Has an empty body in this stub, so the params are ignored, whereas the real SDK uses them to
     * place the ad logo.
     */
    public void setAdLogoParams(FrameLayout.LayoutParams params) {
    }

    public void destroy() {
        expressView = null;
    }

    @Override
    public int hashCode() {
        return (placementId + "#" + index).hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WMNativeAdData && other.hashCode() == hashCode();
    }
}
