// Stand-in for DCloud's uni-ad core (io.dcloud.ad): what its provider features (CsjFeature,
// GdtFeature, KsFeature, SgmFeature) do, as plain ads. A provider that is not enabled makes no
// request. For a uni-ad position it looks up its own position id under its name in the
// configuration (for the splash, its splashPosId); without one, or with one that begins with "error",
// its load fails, so the next provider is tried. A shown ad reports shown, a click, its reward where
// it has one, then closed; a flow ad is a view of the width and height asked for.
package io.dcloud.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import io.dcloud.adnative.UniAdManager;
import io.dcloud.adnative.feature.AbsFeature;
import io.dcloud.adnative.model.IDrawInfoFlowAD;
import io.dcloud.adnative.model.IFlowInfoFlowAD;
import io.dcloud.adnative.model.IPreloadAwardVideoListener;
import io.dcloud.adnative.model.IShowAwardVideoListener;
import io.dcloud.adnative.model.IShowDrawInfoFlowListener;
import io.dcloud.adnative.model.IShowFullScreenVideoListener;
import io.dcloud.adnative.model.IShowInfoFlowListener;
import io.dcloud.adnative.model.IShowInterScreenVideoListener;
import io.dcloud.adnative.model.ISplashADListener;

public abstract class ProviderFeature extends AbsFeature {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private IPreloadAwardVideoListener preloaded;
    private IShowAwardVideoListener awardLoaded;
    private IShowFullScreenVideoListener fullScreenLoaded;
    private IShowInterScreenVideoListener interScreenLoaded;
    private int splashWidth = -1;
    private int splashHeight;

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void refreshConfig(Context context) {
    }

    /**
     * Empty in this stub, unlike the uni-ad provider features, which start their own ad network's
     * SDK here.
     */
    @Override
    public void initialize(Application application) {
    }

    @Override
    public boolean supports(AdType adType) {
        return true;
    }

    @Override
    public void loadAd() {
    }

    /** Requests an ad for the uni-ad position; false when this provider makes no request. */
    private boolean load(String adPosId, final Runnable loaded, final UniAdManager.ADLoadStatusListener status) {
        if (!enabled) {
            return false;
        }
        JSONObject ids = UniAdManager.currentConfig.adpidInfoObject.optJSONObject(adPosId);
        final String id = ids == null ? "" : ids.optString(getProviderName());
        main.post(() -> {
            if (id.isEmpty() || id.startsWith("error")) {
                status.onFailed(getProviderName() + " has no ad for " + adPosId);
            } else {
                loaded.run();
                status.onSuccess();
            }
        });
        return true;
    }

    private TextView adView(Context context, String text, int width, int height, final Runnable shown) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF00897B);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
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
        return view;
    }

    @Override
    public boolean preloadAwardVideo(Application application, int w, int h, IPreloadAwardVideoListener listener, String adPosId,
                                     String rewardName, String rewardExtra, UniAdManager.ADLoadStatusListener status) {
        return load(adPosId, () -> preloaded = listener, status);
    }

    @Override
    public boolean showPreloadedAwardVideo(Activity activity) {
        final IPreloadAwardVideoListener listener = preloaded;
        if (listener == null) {
            return false;
        }
        preloaded = null;
        increaseAwardShowCount(activity);
        main.post(() -> {
            listener.onADShow();
            listener.onADClick();
            listener.onVideoComplete();
            listener.onRewardGet();
            listener.onHandleClose();
        });
        return true;
    }

    @Override
    public boolean showAwardVideo(Activity activity, int ratio_a, int ratio_b, IShowAwardVideoListener listener, String adPosId,
                                  String rewardName, String rewardExtra, UniAdManager.ADLoadStatusListener status) {
        return load(adPosId, () -> awardLoaded = listener, status);
    }

    @Override
    public boolean showLoadedAwardVideo(Activity activity) {
        final IShowAwardVideoListener listener = awardLoaded;
        if (listener == null) {
            return false;
        }
        awardLoaded = null;
        increaseAwardShowCount(activity);
        main.post(() -> {
            listener.onADShow(getProviderName());
            listener.onADClick();
            listener.onVideoComplete();
            listener.onRewardGet();
            listener.onHandleClose();
        });
        return true;
    }

    @Override
    public boolean showFullScreenVideo(Activity activity, IShowFullScreenVideoListener listener, String adPosId,
                                       UniAdManager.ADLoadStatusListener status) {
        return load(adPosId, () -> fullScreenLoaded = listener, status);
    }

    @Override
    public boolean showFullScreenVideo(Activity activity, final IShowFullScreenVideoListener listener) {
        if (fullScreenLoaded == null) {
            return false;
        }
        fullScreenLoaded = null;
        increaseFullScreenShowCount(activity);
        main.post(() -> {
            listener.onADStart(getProviderName());
            listener.onADClick();
            listener.onPageClose();
        });
        return true;
    }

    @Override
    public boolean showInterScreenVideo(Activity activity, IShowInterScreenVideoListener listener, String adPosId,
                                        UniAdManager.ADLoadStatusListener status) {
        return load(adPosId, () -> interScreenLoaded = listener, status);
    }

    @Override
    public boolean showInterScreenVideo(Activity activity, final IShowInterScreenVideoListener listener) {
        if (interScreenLoaded == null) {
            return false;
        }
        interScreenLoaded = null;
        increaseInterScreenShowCount(activity);
        main.post(() -> {
            listener.onADStart(getProviderName());
            listener.onADClick();
            listener.onPageClose();
        });
        return true;
    }

    @Override
    public boolean isInterScreenReady(Activity activity) {
        return interScreenLoaded != null;
    }

    /** Loads {@code counts} flow ads for the uni-ad position, each made from its place in the load. */
    private <T> boolean loadFlow(String adPosId, final int counts, final IntFunction<T> ad, final Consumer<List<T>> loaded,
                                 final Consumer<String> failed) {
        final List<T> ads = new ArrayList<>();
        return load(adPosId, () -> {
            for (int i = 0; i < counts; i++) {
                ads.add(ad.apply(i));
            }
        }, new UniAdManager.ADLoadStatusListener() {
            @Override
            public void onSuccess() {
                loaded.accept(ads);
            }

            @Override
            public void onFailed(String message) {
                failed.accept(message);
            }
        });
    }

    @Override
    public boolean showInfoFlow(Activity activity, final int w, final int h, int counts, IShowInfoFlowListener listener,
                                String adPosId, UniAdManager.FlowInfoLoadStatusListener status) {
        return this.<IFlowInfoFlowAD>loadFlow(adPosId, counts, i -> (context, events) -> {
            TextView view = adView(context, getProviderName() + " 信息流广告 " + i, w, h, () -> {
                events.onAdShow();
                main.post(events::onAdClicked);
                main.post(events::onAdClose);
            });
            events.viewObtained(view);
        }, status::onSuccess, status::onFailed);
    }

    @Override
    public boolean showDrawInfoFlow(Activity activity, final int w, final int h, int counts, IShowDrawInfoFlowListener listener,
                                    String adPosId, UniAdManager.DrawLoadStatusListener status) {
        return this.<IDrawInfoFlowAD>loadFlow(adPosId, counts, i -> (context, events) -> {
            TextView view = adView(context, getProviderName() + " Draw 视频广告 " + i, w, h, () -> {
                events.onAdShow();
                main.post(events::onAdClicked);
            });
            events.viewObtained(view);
        }, status::onSuccess, status::onFailed);
    }

    @Override
    public void loadSplash(final int ratio_a, final int ratio_b, ViewGroup adContainer, ISplashADListener listener,
                           final LoadSplashListener loadSplashListener) {
        main.post(() -> {
            boolean hasAd = !splashPosId.startsWith("error");
            if (hasAd) {
                splashWidth = ratio_a;
                splashHeight = ratio_b;
            }
            loadSplashListener.onLoadDone(hasAd);
        });
    }

    @Override
    public boolean isSplashReady(Activity activity) {
        return splashWidth >= 0;
    }

    @Override
    public void showSplash(ViewGroup adContainer, final ISplashADListener listener) {
        increaseSplashShowCount(adContainer.getContext());
        final TextView[] view = new TextView[1];
        view[0] = adView(adContainer.getContext(), getProviderName() + " 开屏广告 " + splashPosId, splashWidth, splashHeight, () -> {
            listener.onAdShow(view[0], 0);
            main.post(view[0]::performClick);
            main.post(listener::onAdTimeOver);
        });
        view[0].setOnClickListener(v -> listener.onADClick(v, 0));
        adContainer.addView(view[0]);
    }
}
