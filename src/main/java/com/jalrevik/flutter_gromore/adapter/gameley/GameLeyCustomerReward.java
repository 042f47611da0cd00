/*
 * Adapts the network's rewarded video ads to the mediation reward loader. load runs on a pool
 * thread: it creates an ad handle and requests a reward ad, and the load listener stores the ad,
 * maps its show, close, click, reward, completion and error events to mediation callbacks, and
 * reports success with or without a price. showAd and isReadyCondition go through the pool, while
 * onDestroy works on the caller's thread. showAd depends on load having set saAllianceAd first.
 */
package com.jalrevik.flutter_gromore.adapter.gameley;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.alliance.ssp.ad.api.SAAllianceAd;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.reward.SARewardVideoAd;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.alliance.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.alliance.ssp.ad.bean.RewardInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.jalrevik.flutter_gromore.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GameLeyCustomerReward extends MediationCustomRewardVideoLoader {

  /**
   * Set only when a non-null ad arrives. It drives isReadyCondition and is cleared by onDestroy.
   */
  private SARewardVideoAd mSaRewardVideoAd;
  /**
   * Created in load and used by showAd, so load must run before showAd.
   */
  private SAAllianceAd saAllianceAd;


  @Override
  public void showAd(Activity activity) {
    ThreadUtils.runOnThreadPool(new Runnable() {
      @Override
      public void run() {
        saAllianceAd.showRewardAd(activity);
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
        // Casting the context to Activity means load needs an Activity context. Otherwise a
        // ClassCastException is thrown on the pool thread and no callback is sent.
        saAllianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd((Activity) context);
        saAllianceAd.loadSARewardAd(saAllianceAdParams, new SARewardVideoAdLoadListener() {
          @Override
          public void onRewardVideoAdLoad(@Nullable SARewardVideoAd saRewardVideoAd) {
            if (saRewardVideoAd == null) {
              // A null ad is reported as a load failure with code 0.
              callLoadFail(0, "未知错误");
              return;
            }
            mSaRewardVideoAd = saRewardVideoAd;
            saRewardVideoAd.setRewardVideoAdInteractionListener(new SARewardVideoAdInteractionListener() {
              @Override
              public void onAdShow() {
                callRewardVideoAdShow();
              }

              @Override
              public void onAdClose() {
                // Closing goes to the reward-closed callback only, whether or not a reward was
                // verified.
                callRewardVideoAdClosed();
              }

              @Override
              public void onAdClick() {
                callRewardVideoAdClick();
              }

              @Override
              public void onRewardVerify(@Nullable RewardInfo rewardInfo) {
                // The reward item reads rewardInfo each time one of its getters is called, not
                // once here. A null rewardInfo is an unverified reward with amount 0 and no name.
                callRewardVideoRewardVerify(new MediationRewardItem() {
                  @Override
                  public boolean rewardVerify() {
                    // Verified only when rewardInfo exists and the SDK marks it valid.
                    return rewardInfo != null && rewardInfo.isValid();
                  }

                  @Override
                  public float getAmount() {
                    // The amount is converted through Float.valueOf; without rewardInfo it is 0.
                    return rewardInfo != null ? Float.valueOf(rewardInfo.getRewardAmount()) : 0;
                  }

                  @Override
                  public String getRewardName() {
                    return rewardInfo != null ? rewardInfo.getRewardName() : null;
                  }

                  @Override
                  public Map<String, Object> getCustomData() {
                    // No custom data is passed to the mediation layer.
                    return null;
                  }
                });
              }

              @Override
              public void onVideoComplete() {
                // Completion is reported apart from the reward check, so a completed video and a
                // verified reward are two separate events.
                callRewardVideoComplete();
              }

              @Override
              public void onVideoError() {
                // A playback error goes to the video-error callback, not to callLoadFail.
                callRewardVideoError();
              }
            });

            // 检测是否是bidding广告
            if (isClientBidding()) {
              // A negative eCPM is clamped to 0, so -3 gives price 0 and 8 stays 8. A price is
              // sent only when the slot is client bidding.
              Float ecpm = Float.valueOf(saRewardVideoAd.getECPM());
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
            // Request errors reach mediation as load failures with the SDK's own code and message.
            callLoadFail(code, msg);
          }
        });
      }
    });
  }

  @Override
  public MediationConstant.AdIsReadyStatus isReadyCondition() {
    // Reads the field on a pool thread with a 500 ms limit. Any exception from the wait, including
    // a timeout, is printed and answered as not ready.
    Future<MediationConstant.AdIsReadyStatus> future = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
      @Override
      public MediationConstant.AdIsReadyStatus call() throws Exception {
        return mSaRewardVideoAd != null ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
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
    // This runs directly on the calling thread, unlike load and showAd. The fields are cleared
    // only if an ad was loaded.
    if (mSaRewardVideoAd != null) {
      mSaRewardVideoAd.destroy();
      mSaRewardVideoAd = null;
      saAllianceAd = null;
    }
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
