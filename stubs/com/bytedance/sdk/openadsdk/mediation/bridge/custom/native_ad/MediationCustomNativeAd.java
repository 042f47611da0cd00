// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): one native ad of an adapter: what it shows (the core reads these fields), and its events.
// A template (express) ad renders its own view; a self-rendered one is registered on the app's views.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationBridge;

import java.util.List;
import java.util.Locale;

public abstract class MediationCustomNativeAd extends MediationBridge {
    private double biddingPrice;
    private boolean expressAd;
    private int interactionType;
    private int adImageMode;
    private String title;
    private String description;
    private String actionText;
    private String source;
    private String iconUrl;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private double starRating;
    private MediationNativeAdAppInfo nativeAdAppInfo;

    public void setBiddingPrice(double price) {
        biddingPrice = price;
    }

    public void setExpressAd(boolean express) {
        expressAd = express;
    }

    public boolean isExpressAd() {
        return expressAd;
    }

    public void setInteractionType(int type) {
        interactionType = type;
    }

    public void setAdImageMode(int mode) {
        adImageMode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(int width) {
        imageWidth = width;
    }

    public void setImageHeight(int height) {
        imageHeight = height;
    }

    public void setStarRating(double rating) {
        starRating = rating;
    }

    public void setNativeAdAppInfo(MediationNativeAdAppInfo info) {
        nativeAdAppInfo = info;
    }

    public View getExpressView() {
        return null;
    }

    public void render() {
    }

    public boolean hasDislike() {
        return true;
    }

    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                             List<View> extraClickViews, MediationViewBinder binder) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public final void callRenderSuccess(float width, float height) {
        report("callRenderSuccess", width, height);
    }

    /**
     * The view argument is ignored here and only code and message reach MediationBridge.listener,
     * whereas in GroMore this call reports the failed render to the mediation core.
     */
    public final void callRenderFail(View view, int code, String message) {
        report("callRenderFail", code, message);
    }

    public final void callAdShow() {
        report("callAdShow");
    }

    public final void callAdClick() {
        report("callAdClick");
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "{express=%b, price=%.2f, title=%s, description=%s, action=%s, interaction=%d, source=%s, "
                        + "icon=%s, image=%s %dx%d mode %d, rating=%.1f, app=%s}", expressAd, biddingPrice, title, description, actionText,
                interactionType, source, iconUrl, imageUrl, imageWidth, imageHeight, adImageMode, starRating,
                nativeAdAppInfo == null ? null : nativeAdAppInfo.appName + " " + nativeAdAppInfo.versionName + " by " + nativeAdAppInfo.authorName);
    }
}
