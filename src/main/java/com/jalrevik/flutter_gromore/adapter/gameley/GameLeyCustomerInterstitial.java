/*
 * Adapts the network's interstitial ads to the mediation interstitial loader. load runs on a pool
 * thread: it creates an ad handle, requests an ad and, through the load listener, stores the ad,
 * maps its events to the mediation callbacks and reports success with or without a price. showAd,
 * isReadyCondition and onDestroy each reach the two shared fields through the thread pool. showAd
 * depends on load having set saAllianceAd first.
 */
package com.jalrevik.flutter_gromore.adapter.gameley;

import android.app.Activity;
import android.content.Context;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAd;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;
import com.alliance.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.jalrevik.flutter_gromore.utils.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GameLeyCustomerInterstitial extends MediationCustomInterstitialLoader {

  /**
   * Set only when a non-null ad arrives. isReadyCondition treats non-null as ready, and onDestroy
   * clears it.
   */
  private SAInterstitialAd mSaInterstitialAd;
  /**
   * Created in load and used by showAd, so load must have run before showAd.
   */
  private SAAllianceAd saAllianceAd;

  @Override
  public void showAd(Activity activity) {
    ThreadUtils.runOnThreadPool(new Runnable() {
      @Override
      public void run() {
        saAllianceAd.showInterstitial(activity);
      }
    });
  }

  @Override
  public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
    ThreadUtils.runOnThreadPool(new Runnable() {
      @Override
      public void run() {
        SAAllianceAdParams saAllianceAdParams = new SAAllianceAdParams();
        saAllianceAdParams.setPosId(mediationCustomServiceConfig.getADNNetworkSlotId());
        // The context is cast to Activity, so load needs an Activity context. Any other Context
        // throws ClassCastException on the pool thread, and no callback follows.
        saAllianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd((Activity) context);
        SAInterstitialAdLoadListener saInterstitialAdLoadListener = new SAInterstitialAdLoadListener() {
          @Override
          public void onInterstitialAdLoad(SAInterstitialAd saInterstitialAd) {
            // A null ad is reported as a load failure with code 0.
            if (saInterstitialAd == null) {
              callLoadFail(0, "未知错误");
              return;
            }
            mSaInterstitialAd = saInterstitialAd;
            SAInterstitialAdInteractionListener saInterstitialAdInteractionListener = new SAInterstitialAdInteractionListener() {
              @Override
              public void onAdShow() {
                callInterstitialShow();
              }

              @Override
              public void onAdClick() {
                callInterstitialAdClick();
              }

              @Override
              public void onAdDismiss() {
                callInterstitialClosed();
              }

              @Override
              public void onAdError(int code, String msg) {
                // Errors after loading are sent through the same load-fail callback as request
                // errors.
                callLoadFail(code, msg);
              }

              @Override
              public void onSkippedVideo() {
                // A skipped video is reported to mediation as a closed interstitial.
                callInterstitialClosed();
              }
            };
            saInterstitialAd.setInterstitialAdInteractionListener(saInterstitialAdInteractionListener);
            // 检测是否是bidding广告
            if (isClientBidding()) {
              // A negative eCPM is clamped to 0, so -1 gives price 0 while 12.5 passes unchanged.
              // The price is sent only for client bidding.
              Float ecpm = Float.valueOf(mSaInterstitialAd.getECPM());
              float price = ecpm < 0 ? 0 : ecpm;
              callLoadSuccess(price);
            } else {

              // 普通瀑布流广告
              callLoadSuccess();
            }
          }

          @Override
          public void onResourceLoad() {

          }

          @Override
          public void onError(int code, String msg) {
            callLoadFail(code, msg);
          }
        };
        // Results arrive only through the listener built above, on whatever thread the SDK calls
        // it.
        saAllianceAd.loadSAInterstitialAd(saAllianceAdParams, saInterstitialAdLoadListener);
      }
    });
  }

  @Override
  public MediationConstant.AdIsReadyStatus isReadyCondition() {
    // Reads the field on a pool thread and waits at most 500 ms. A timeout, interruption or task
    // error is printed and answered as not ready.
    Future<MediationConstant.AdIsReadyStatus> future = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
      @Override
      public MediationConstant.AdIsReadyStatus call() throws Exception {
        return mSaInterstitialAd != null ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
      }
    });
    try {
      MediationConstant.AdIsReadyStatus adIsReadyStatus = future.get(500, TimeUnit.MILLISECONDS);
      return adIsReadyStatus != null ? adIsReadyStatus : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Teardown is queued on the pool. Both fields are cleared only if an ad was loaded, so a
    // handle whose load failed stays referenced.
    ThreadUtils.runOnThreadPool(new Runnable() {
      @Override
      public void run() {
        if (mSaInterstitialAd != null) {
          mSaInterstitialAd.destroy();
          mSaInterstitialAd = null;
          saAllianceAd = null;
        }
      }
    });
  }

  /**
   * 判断当前广告是否为 bidding 广告
   */
  public boolean isClientBidding() {
    // bidding 广告使用 callLoadSuccess(double price)接口
    // 非 bidding 广告使用 callLoadSuccess()接口
    return getBiddingType() == 1;
  }
}
