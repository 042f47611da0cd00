// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): the ads. A position id that is empty or
// begins with "error" has no ad; one that begins with "noshow" loads but fails to render or show. Feed
// ads whose position id begins with "native" are self-rendered by the app, the others are templates.
// Once on screen an ad reports shown, a click, its reward where it has one (unverified for a position
// id that begins with "noreward"), then closed (a template feed ad by its dislike), as a viewer would.
// The ecpm is made from the position id, and a feed ad's hash code from its position id and its place
// in the load.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.IMediationInterstitialFullAdListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Answers each load on the main thread from the AdSlot's position id alone, where the Pangle SDK
 * requests ads from its servers: whether an ad exists, its ecpm and whether it fails to show all
 * follow from that id. Showing an ad plays nothing; it only fires the listener's events in a
 * viewer's order. Each loaded ad keeps its own listener field, which the app sets after the load,
 * and its show callbacks read that field. So the listener must be set before the view goes on
 * screen or the ad is shown.
 */
final class AdNative implements TTAdNative {
    static final int NO_AD = 20001;
    static final int SHOW_FAILED = 20002;
    private static final int[] INTERACTION_TYPES = {TTAdConstant.INTERACTION_TYPE_DOWNLOAD, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE,
            TTAdConstant.INTERACTION_TYPE_BROWSER, TTAdConstant.INTERACTION_TYPE_DIAL, 0};
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    AdNative(Context context) {
        this.context = context;
    }

    private static boolean noAd(AdSlot slot) {
        return slot.getCodeId() == null || slot.getCodeId().isEmpty() || slot.getCodeId().startsWith("error");
    }

    private static boolean noShow(AdSlot slot) {
        return slot.getCodeId().startsWith("noshow");
    }

    private static MediationBaseManager manager(AdSlot slot, boolean express) {
        int price = Math.abs(slot.getCodeId().hashCode()) % 9000 + 1000;
        return new MediationBaseManager(new MediationAdEcpmInfo("pangle", slot.getCodeId(),
                String.format(Locale.US, "%.2f", price / 100.0)), express);
    }

    /** Runs {@code shown} the first time {@code view} is on screen. */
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

    /** An ad's view; the first time it is on screen it runs {@code onShown}. */
    static TextView adView(Context context, String text, Runnable onShown) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3E6FD8);
        view.setGravity(Gravity.CENTER);
        whenShown(view, onShown);
        return view;
    }

    @Override
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        main.post(() -> {
            if (noAd(slot)) {
                listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                return;
            }
            listener.onSplashAdLoad(new TTSplashAd() {
                private AdInteractionListener events;
                private View view;

                @Override
                public void setSplashInteractionListener(AdInteractionListener listener) {
                    events = listener;
                }

                @Override
                public View getSplashView() {
                    if (view == null) {
                        view = adView(context, "开屏广告 " + slot.getCodeId(), () -> {
                            events.onAdShow(view, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
                            main.post(view::performClick);
                            main.post(events::onAdTimeOver);
                        });
                        view.setOnClickListener(v -> events.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE));
                        view.setLayoutParams(new ViewGroup.LayoutParams(slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight()));
                    }
                    return view;
                }
            });
        });
    }

    @Override
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        main.post(() -> {
            if (noAd(slot)) {
                listener.onSplashLoadFail(new CSJAdError(NO_AD, "no ad for " + slot.getCodeId()));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd() {
                private final MediationBaseManager manager = manager(slot, true);
                private SplashAdListener events;
                private View view;

                @Override
                public void setSplashAdListener(SplashAdListener listener) {
                    events = listener;
                }

                @Override
                public MediationBaseManager getMediationManager() {
                    return manager;
                }

                @Override
                public View getSplashView() {
                    if (view == null) {
                        final CSJSplashAd ad = this;
                        view = adView(context, "开屏广告 " + slot.getCodeId(), () -> {
                            events.onSplashAdShow(ad);
                            main.post(view::performClick);
                            main.post(() -> events.onSplashAdClose(ad, 3));
                        });
                        view.setOnClickListener(v -> events.onSplashAdClick(ad));
                        view.setLayoutParams(new ViewGroup.LayoutParams((int) slot.getExpressViewAcceptedWidth(),
                                (int) slot.getExpressViewAcceptedHeight()));
                    }
                    return view;
                }
            };
            listener.onSplashLoadSuccess(ad);
            if (noShow(slot)) {
                listener.onSplashRenderFail(ad, new CSJAdError(SHOW_FAILED, "render failed for " + slot.getCodeId()));
            } else {
                listener.onSplashRenderSuccess(ad);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        main.post(() -> {
            if (noAd(slot)) {
                listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd() {
                private final MediationBaseManager manager = manager(slot, false);
                private RewardAdInteractionListener events;

                @Override
                public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                    events = listener;
                }

                @Override
                public MediationBaseManager getMediationManager() {
                    return manager;
                }

                @Override
                public void showRewardVideoAd(Activity activity) {
                    main.post(() -> {
                        if (noShow(slot)) {
                            events.onVideoError();
                            return;
                        }
                        events.onAdShow();
                        events.onAdVideoBarClick();
                        events.onVideoComplete();
                        boolean verified = !slot.getCodeId().startsWith("noreward");
                        // The reward is always an amount of 1 named "reward", with error code 0.
                        // The Pangle SDK passes the reward configured for the position instead.
                        events.onRewardVerify(verified, 1, "reward", 0, "");
                        Bundle extra = new Bundle();
                        extra.putString("userId", slot.getUserID());
                        events.onRewardArrived(verified, 0, extra);
                        events.onAdClose();
                    });
                }
            };
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    @Override
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        main.post(() -> {
            if (noAd(slot)) {
                listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd() {
                private final MediationBaseManager manager = manager(slot, false);
                private FullScreenVideoAdInteractionListener events;

                @Override
                public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
                    events = listener;
                }

                @Override
                public MediationBaseManager getMediationManager() {
                    return manager;
                }

                @Override
                public void showFullScreenVideoAd(Activity activity) {
                    main.post(() -> {
                        if (noShow(slot)) {
                            if (events instanceof IMediationInterstitialFullAdListener) {
                                ((IMediationInterstitialFullAdListener) events).onInterstitialFullShowFail(SHOW_FAILED, "show failed for " + slot.getCodeId());
                            }
                            return;
                        }
                        events.onAdShow();
                        events.onAdVideoBarClick();
                        events.onVideoComplete();
                        events.onAdClose();
                    });
                }
            };
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    @Override
    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        main.post(() -> {
            if (noAd(slot)) {
                listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new FeedAd(context, slot, i));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    private static final class FeedAd implements TTFeedAd {
        private final Context context;
        private final AdSlot slot;
        private final int index;
        private final MediationBaseManager manager;
        private TTAdDislike.DislikeInteractionCallback dislikeCallback;
        private MediationExpressRenderListener renderListener;
        private View view;

        FeedAd(Context context, AdSlot slot, int index) {
            this.context = context;
            this.slot = slot;
            this.index = index;
            this.manager = manager(slot, !slot.getCodeId().startsWith("native"));
        }

        @Override
        public MediationBaseManager getMediationManager() {
            return manager;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            dislikeCallback = callback;
        }

        @Override
        public TTAdDislike getDislikeDialog(Activity activity) {
            return () -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "不感兴趣", true);
                }
            };
        }

        @Override
        public void setExpressRenderListener(MediationExpressRenderListener listener) {
            renderListener = listener;
        }

        @Override
        public void render() {
            main.post(() -> {
                if (noShow(slot)) {
                    renderListener.onRenderFail(null, "render failed for " + slot.getCodeId(), SHOW_FAILED);
                } else {
                    View adView = getAdView();
                    renderListener.onRenderSuccess(adView, adView.getMinimumWidth(), adView.getMinimumHeight(), true);
                }
            });
        }

        @Override
        public View getAdView() {
            if (view == null && manager.isExpress()) {
                view = adView(context, getTitle(), () -> {
                    renderListener.onAdShow();
                    main.post(view::performClick);
                    main.post(getDislikeDialog(null)::showDislikeDialog);
                });
                view.setOnClickListener(v -> renderListener.onAdClick());
                int width = (int) (slot.getExpressViewAcceptedWidth() * context.getResources().getDisplayMetrics().density);
                view.setMinimumWidth(width);
                view.setMinimumHeight(width * 9 / 16);
            }
            return view;
        }

        @Override
        public void registerViewForInteraction(Activity activity, ViewGroup container, final List<View> clickViews, List<View> creativeViews,
                                               List<View> directDownloadViews, final AdInteractionListener listener, MediationViewBinder binder) {
            for (View clickView : clickViews) {
                clickView.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
            for (View creativeView : creativeViews) {
                creativeView.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
            whenShown(container, () -> {
                listener.onAdShow(this);
                main.post(clickViews.get(0)::performClick);
            });
        }

        @Override
        public String getTitle() {
            return "广告 " + slot.getCodeId() + " #" + index;
        }

        @Override
        public String getDescription() {
            return "点击了解 " + slot.getCodeId();
        }

        @Override
        public String getButtonText() {
            return index % 2 == 1 ? "去逛逛" : "";
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_TYPES[index % INTERACTION_TYPES.length];
        }

        @Override
        public List<TTImage> getImageList() {
            // Always empty here, whereas a self-rendered Pangle feed ad carries its images.
            return Collections.emptyList();
        }

        @Override
        public ComplianceInfo getComplianceInfo() {
            return null;
        }

        @Override
        public void destroy() {
            view = null;
        }

        /** An ad is known by its position id and its place in the load. */
        @Override
        public int hashCode() {
            return (slot.getCodeId() + "#" + index).hashCode();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof FeedAd && other.hashCode() == hashCode();
        }
    }
}
