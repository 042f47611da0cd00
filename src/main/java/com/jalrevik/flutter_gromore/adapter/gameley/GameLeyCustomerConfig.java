/*
 * Registers this ad network with the mediation layer. On a pool thread it builds init params with
 * debug off, initializes the network SDK with the app id from the mediation config, and then
 * reports success.
 */
package com.jalrevik.flutter_gromore.adapter.gameley;

import android.content.Context;

import com.alliance.ssp.ad.api.SAAllianceAdInitParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.jalrevik.flutter_gromore.utils.ThreadUtils;

import java.util.Map;

public class GameLeyCustomerConfig extends MediationCustomInitLoader {

  @Override
  public void initializeADN(Context context, MediationCustomInitConfig mediationCustomInitConfig, Map<String, Object> map) {
    ThreadUtils.runOnThreadPool(new Runnable() {
      @Override
      public void run() {
        SAAllianceAdInitParams saAllianceAdInitParams = new SAAllianceAdInitParams.Builder().setDebug(false).build();
        SAAllianceAdSdk.init(mediationCustomInitConfig.getAppId(), context, saAllianceAdInitParams);
        // Success is reported on the pool thread once init returns. No failure result is sent from
        // here.
        callInitSuccess();
      }
    });
  }

  @Override
  public String getNetworkSdkVersion() {
    // Gives the mediation layer the network SDK's own version string.
    return SAAllianceAdSdk.getYouTuiADNSDKVersion();
  }
}
