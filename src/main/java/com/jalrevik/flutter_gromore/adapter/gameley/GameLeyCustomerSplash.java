/*
 * Adapts the network's splash ads to the mediation splash loader. load runs on a pool thread: it
 * creates an ad handle and requests a splash ad, and the load listener maps click, show,
 * countdown-end and skip events to mediation callbacks, stores the ad and reports success with or
 * without a price. showAd puts the splash into the given container on the main thread, using the
 * saAllianceAd that load created. onDestroy releases the stored ad on the caller's thread.
 */
package com.jalrevik.flutter_gromore.adapter.gameley;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.splash.SASplashAd;
import com.alliance.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.alliance.ssp.ad.api.splash.SASplashAdLoadListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.jalrevik.flutter_gromore.utils.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GameLeyCustomerSplash extends MediationCustomSplashLoader {

  /**
   * Set once a non-null splash has its listener attached. isReadyCondition and onDestroy read it.
   */
  private SASplashAd mSplashAd;
  /**
   * Created in load and used by showAd, so load must run before showAd.
   */
  private SAAllianceAd saAllianceAd;

  @Override
  public void showAd(ViewGroup viewGroup) {
    // The splash view goes into the container, so it is shown on the main thread.
    ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
      @Override
      public void run() {
        saAllianceAd.showSplash(viewGroup);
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
        // The context is cast to Activity, so load needs an Activity context. Any other type
        // throws ClassCastException on the pool thread.
        saAllianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd((Activity) context);
        saAllianceAd.loadSASplashAd(saAllianceAdParams, null,3000,new SASplashAdLoadListener() {
          @Override
          public void onSplashAdLoad(SASplashAd saSplashAd) {
            // A null splash returns with no load callback, so neither success nor failure is
            // reported for it.
            if (saSplashAd == null) {
              return;
            }
            SASplashAdInteractionListener saSplashAdInteractionListener = new SASplashAdInteractionListener() {
              @Override
              public void onAdClick() {
                callSplashAdClicked();
              }

              @Override
              public void onAdShow() {
                callSplashAdShow();
              }

              @Override
              public void onAdTimeOver() {
                // When the countdown ends, the splash is reported as dismissed. A user skip has
                // its own callback below.
                callSplashAdDismiss();
              }

              @Override
              public void onAdSkip() {
                callSplashAdSkip();
              }
            };
            saSplashAd.setSplashAdInteractionListener(saSplashAdInteractionListener);
            // Stored only after its listener is attached.
            mSplashAd = saSplashAd;

            // 检测是否是bidding广告
            if (isClientBidding()) {
              // A negative eCPM is clamped to 0, so -2 gives price 0 and 15 stays 15. A price is
              // sent only for client bidding.
              Float ecpm = Float.valueOf(saSplashAd.getECPM());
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

          // A timeout is reported to the mediation layer as a load failure.
          @Override
          public void onTimeOut() {
            callLoadFail(0, "加载超时");
          }

          @Override
          public void onError(int code, String msg) {
            // Request errors pass through with the SDK's code and message.
            callLoadFail(code, msg);
          }
        });
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs on the calling thread. Both fields are cleared only if a splash was loaded.
    if (mSplashAd != null) {
      mSplashAd.destroy();
      mSplashAd = null;
      saAllianceAd = null;
    }
  }

  @Override
  public MediationConstant.AdIsReadyStatus isReadyCondition() {
    // Checks the field on a pool thread, waiting at most 500 ms. A timeout or other exception from
    // the wait is printed and answered as not ready.
    Future<MediationConstant.AdIsReadyStatus> future = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
      @Override
      public MediationConstant.AdIsReadyStatus call() throws Exception {
        return mSplashAd != null ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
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

  /**
   * 判断当前广告是否为 bidding 广告
   */
  public boolean isClientBidding() {
    // bidding 广告使用 callLoadSuccess(double price)接口
    // 非 bidding 广告使用 callLoadSuccess()接口
    return getBiddingType() == 1;
  }
}
