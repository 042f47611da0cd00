// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): loads and shows the ads of an activity. A
// position id that is empty or begins with "error" has no ad; an ad's eCPM is made from its position
// id, negative when the id begins with "-", and so is a rewarded video's reward. An ad whose id begins
// with "noshow" loads but fails to play; a splash whose id begins with "slow" does not load within its
// timeout. Once shown an ad reports its show, a click, its reward where it has one (none for a
// rewarded video whose id begins with "noreward"), then its close, as a viewer would.
package com.alliance.ssp.ad.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alliance.ssp.ad.api.interstitial.SAInterstitialAd;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.alliance.ssp.ad.api.reward.SARewardVideoAd;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.alliance.ssp.ad.api.splash.SASplashAd;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;
import com.alliance.ssp.ad.bean.RewardInfo;

public class SAAllianceAd {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final String[] REWARD_NAMES = {"金币", "钻石", "积分"};
    private final Activity activity;
    private SAInterstitialAd interstitialAd;
    private String interstitialPosId;
    private SARewardVideoAd rewardVideoAd;
    private String rewardPosId;
    private SASplashAd splashAd;
    private String splashPosId;
    /** What the app last reported of a bid: true won, false lost, null not reported. */
    public static volatile Boolean lastBiddingSucceed;

    SAAllianceAd(Activity activity) {
        this.activity = activity;
    }

    private static boolean noAd(SAAllianceAdParams params) {
        return params.posId == null || params.posId.isEmpty() || params.posId.startsWith("error");
    }

    private static String ecpm(String posId) {
        int price = Math.abs(posId.hashCode()) % 9000 + 1000;
        return String.valueOf((posId.startsWith("-") ? -price : price) / 100.0);
    }

    private static RewardInfo reward(String posId) {
        int hash = Math.abs(posId.hashCode());
        return new RewardInfo(true, String.valueOf(hash % 100 + 1), REWARD_NAMES[hash % REWARD_NAMES.length]);
    }

    public void loadSAInterstitialAd(final SAAllianceAdParams params, final SAInterstitialAdLoadListener listener) {
        main.post(() -> {
            if (noAd(params)) {
                listener.onError(40001, "no ad for " + params.posId);
                return;
            }
            interstitialPosId = params.posId;
            interstitialAd = new SAInterstitialAd(ecpm(params.posId));
            listener.onInterstitialAdLoad(interstitialAd);
            listener.onResourceLoad();
        });
    }

    public void showInterstitial(Activity showOn) {
        main.post(() -> {
            if (interstitialPosId.startsWith("noshow")) {
                interstitialAd.listener.onAdError(40002, "failed to play " + interstitialPosId);
                return;
            }
            interstitialAd.listener.onAdShow();
            interstitialAd.listener.onAdClick();
            interstitialAd.listener.onAdDismiss();
        });
    }

    public void loadSARewardAd(final SAAllianceAdParams params, final SARewardVideoAdLoadListener listener) {
        main.post(() -> {
            if (noAd(params)) {
                listener.onError(40001, "no ad for " + params.posId);
                return;
            }
            rewardPosId = params.posId;
            rewardVideoAd = new SARewardVideoAd(ecpm(params.posId));
            listener.onRewardVideoAdLoad(rewardVideoAd);
            listener.onResourceLoad();
        });
    }

    public void showRewardAd(Activity showOn) {
        main.post(() -> {
            if (rewardPosId.startsWith("noshow")) {
                rewardVideoAd.listener.onVideoError();
                return;
            }
            rewardVideoAd.listener.onAdShow();
            rewardVideoAd.listener.onAdClick();
            rewardVideoAd.listener.onVideoComplete();
            rewardVideoAd.listener.onRewardVerify(rewardPosId.startsWith("noreward") ? null : reward(rewardPosId));
            rewardVideoAd.listener.onAdClose();
        });
    }

    public void loadSASplashAd(final SAAllianceAdParams params, ViewGroup container, int timeout, final SASplashAdLoadListener listener) {
        main.post(() -> {
            if (noAd(params)) {
                listener.onError(40001, "no ad for " + params.posId);
                return;
            }
            if (params.posId.startsWith("slow")) {
                main.postDelayed(listener::onTimeOut, timeout);
                return;
            }
            splashPosId = params.posId;
            splashAd = new SASplashAd(ecpm(params.posId));
            listener.onSplashAdLoad(splashAd);
            listener.onResourceLoad();
        });
    }

    public void showSplash(final ViewGroup container) {
        final TextView view = new TextView(activity);
        view.setText("GameLey 开屏广告 " + splashPosId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF7B1FA2);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> splashAd.listener.onAdClick());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    main.post(splashAd.listener::onAdShow);
                    main.post(view::performClick);
                    main.post(splashAd.listener::onAdTimeOver);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        container.addView(view);
    }

    public void reportBiddingSucceed(boolean win) {
        lastBiddingSucceed = win;
    }
}
