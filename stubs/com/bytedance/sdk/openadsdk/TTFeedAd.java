// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): a feed ad, template-rendered (render, then getAdView) or self-rendered into the app's layout
// (registerViewForInteraction).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.List;

public interface TTFeedAd extends TTNativeAd {
    MediationBaseManager getMediationManager();

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    TTAdDislike getDislikeDialog(Activity activity);

    void setExpressRenderListener(MediationExpressRenderListener listener);

    void render();

    View getAdView();

    void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    List<View> directDownloadViews, AdInteractionListener listener, MediationViewBinder binder);

    String getTitle();

    String getDescription();

    String getButtonText();

    int getInteractionType();

    List<TTImage> getImageList();

    ComplianceInfo getComplianceInfo();

    void destroy();
}
