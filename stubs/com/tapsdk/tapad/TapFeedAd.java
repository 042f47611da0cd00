// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): a feed ad, drawn by the app on its own views.
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface TapFeedAd {
    Map<String, Object> getMediaExtraInfo();

    String getTitle();

    String getDescription();

    String getIconUrl();

    double getScore();

    int getImageMode();

    List<?> getImageInfoList();

    ComplianceInfo getComplianceInfo();

    void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    List<View> extraClickViews, List<View> downloadViews, List<View> closeViews, AdInteractionListener listener);

    void dispose();

    interface AdInteractionListener {
        void onAdValidView(TapFeedAd ad);

        void onAdShow(TapFeedAd ad);

        void onAdClicked(View view, TapFeedAd ad);

        void onAdCreativeClick(View view, TapFeedAd ad);

        void onDistinctAdShow(TapFeedAd ad);
    }
}
