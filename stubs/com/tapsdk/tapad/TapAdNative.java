// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): loads ads. Space id 0 has no ad; an ad's bid
// price is its space id in hundredths (space id 1234 bids 12.34, -500 bids -5). Once shown an ad
// reports its show, a click, its reward where it has one, then its close, as a viewer would.
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.ImageInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each load answers on a later main-loop turn without network: space id 0 gives onError -1, and
 * any other id gives one ad whose show replays fixed callbacks, including a click no user made,
 * unlike the TapTap SDK.
 */
public class TapAdNative {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    TapAdNative(Context context) {
        this.context = context;
    }

    private static Map<String, Object> extra(AdRequest request) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("bid_price", request.spaceId / 100.0);
        return extra;
    }

    private static void whenShown(View view, final Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean done;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!done) {
                    done = true;
                    main.post(shown);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void loadInterstitialAd(final AdRequest request, final InterstitialAdListener listener) {
        main.post(() -> {
            if (request.spaceId == 0) {
                listener.onError(-1, "no ad for space 0");
                return;
            }
            listener.onInterstitialAdLoad(new TapInterstitialAd() {
                private InterstitialAdInteractionListener events;

                @Override
                public void setInteractionListener(InterstitialAdInteractionListener listener) {
                    events = listener;
                }

                @Override
                public void show(Activity activity) {
                    // Nothing is drawn and the activity is ignored; show only fires show, valid
                    // show and close in one posted batch, where the TapTap SDK puts the
                    // interstitial on screen.
                    main.post(() -> {
                        events.onAdShow();
                        events.onAdValidShow();
                        events.onAdClose();
                    });
                }

                @Override
                public Map<String, Object> getMediaExtraInfo() {
                    return extra(request);
                }
            });
        });
    }

    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        main.post(() -> {
            if (request.spaceId == 0) {
                listener.onError(-1, "no ad for space 0");
                return;
            }
            TapRewardVideoAd ad = new TapRewardVideoAd() {
                private RewardAdInteractionListener events;

                @Override
                public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                    events = listener;
                }

                @Override
                public void showRewardVideoAd(Activity activity) {
                    main.post(() -> {
                        events.onAdShow();
                        events.onAdValidShow();
                        events.onAdClick();
                        events.onVideoComplete();
                        // No video plays, yet the reward is always verified, with amount 1 and
                        // name "reward".
                        events.onRewardVerify(true, 1, "reward", 0, "");
                        events.onAdClose();
                    });
                }

                @Override
                public Map<String, Object> getMediaExtraInfo() {
                    return extra(request);
                }
            };
            listener.onRewardVideoAdLoad(ad);
            // Cached follows load at once, since nothing is downloaded.
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadSplashAd(final AdRequest request, final SplashAdListener listener) {
        main.post(() -> {
            if (request.spaceId == 0) {
                listener.onError(-1, "no ad for space 0");
                return;
            }
            listener.onSplashAdLoad(new TapSplashAd() {
                private AdInteractionListener events;

                @Override
                public void setSplashInteractionListener(AdInteractionListener listener) {
                    events = listener;
                }

                @Override
                public View getSplashView(Activity activity) {
                    final TextView view = new TextView(activity);
                    view.setText("TapTap 开屏广告 " + request.spaceId);
                    view.setTextColor(Color.WHITE);
                    view.setBackgroundColor(0xFF00B9C8);
                    view.setGravity(Gravity.CENTER);
                    view.setOnClickListener(v -> events.onAdClick());
                    whenShown(view, () -> {
                        events.onAdShow();
                        events.onAdValidShow();
                        // Click and time-over are posted, so they arrive on later main-loop turns
                        // after show, not on a user's tap as in the TapTap SDK.
                        main.post(view::performClick);
                        main.post(events::onAdTimeOver);
                    });
                    return view;
                }

                @Override
                public Map<String, Object> getMediaExtraInfo() {
                    return extra(request);
                }
            });
        });
    }

    public void loadFeedAd(final AdRequest request, final FeedAdListener listener) {
        main.post(() -> {
            if (request.spaceId == 0) {
                listener.onError(-1, "no ad for space 0");
                return;
            }
            listener.onFeedAdLoad(Collections.singletonList(new TapFeedAd() {
                @Override
                public Map<String, Object> getMediaExtraInfo() {
                    return extra(request);
                }

                @Override
                public String getTitle() {
                    return "TapTap 游戏 " + request.spaceId;
                }

                @Override
                public String getDescription() {
                    return "来 TapTap 玩 " + request.spaceId;
                }

                @Override
                public String getIconUrl() {
                    return "https://icon.invalid/" + request.spaceId + ".png";
                }

                @Override
                public double getScore() {
                    return 4.5;
                }

                @Override
                public int getImageMode() {
                    return request.spaceId % 2 == 0 ? 3 : 1;
                }

                @Override
                public List<?> getImageInfoList() {
                    return Collections.singletonList(new ImageInfo("https://image.invalid/" + request.spaceId + ".png", 690, 388));
                }

                @Override
                public ComplianceInfo getComplianceInfo() {
                    return new ComplianceInfo("game " + request.spaceId);
                }

                @Override
                public void registerViewForInteraction(Activity activity, ViewGroup container, final List<View> clickViews, List<View> creativeViews,
                                                       List<View> extraClickViews, List<View> downloadViews, List<View> closeViews,
                                                       final AdInteractionListener events) {
                    final TapFeedAd ad = this;
                    for (View clickView : clickViews) {
                        clickView.setOnClickListener(v -> events.onAdClicked(v, ad));
                    }
                    for (View creativeView : creativeViews) {
                        creativeView.setOnClickListener(v -> events.onAdCreativeClick(v, ad));
                    }
                    whenShown(container, () -> {
                        events.onAdShow(ad);
                        events.onAdValidView(ad);
                        // Fires once, on the container's first attach, and clicks the first click
                        // view, so clickViews must not be empty.
                        main.post(clickViews.get(0)::performClick);
                    });
                }

                @Override
                public void dispose() {
                }
            }));
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }

    public interface InterstitialAdListener {
        void onError(int code, String message);

        void onInterstitialAdLoad(TapInterstitialAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TapSplashAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TapFeedAd> ads);
    }
}
