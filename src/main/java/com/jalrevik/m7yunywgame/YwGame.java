/*
 * Opens the SDK's web page from JS. The SDK is first initialised with feature-value credentials,
 * the JS userId and a device identifier, and only then is its web activity started, so init must
 * come before open.
 */
package com.jalrevik.m7yunywgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.component.dly.xzzq_ywsdk.YwSDK;
import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class YwGame extends UZModule {
  public YwGame(UZWebView webView) {
    super(webView);
  }

  /**
   * JS 方法 open：读取模块配置，打开任务列表页面
   * @param moduleContext 由 JS 传入 userId、deviceId
   */
  public void jsmethod_open(UZModuleContext moduleContext){
    String userId = moduleContext.optString("userId");
    String deviceId = moduleContext.optString("deviceId");
    // Android 10 及以上使用 oaid 作为设备标识
    if (Build.VERSION.SDK_INT> Build.VERSION_CODES.P){
      SharedPreferences constant = mContext.getSharedPreferences("Constant", Context.MODE_PRIVATE);
      deviceId = constant.getString("oaid", null);
    }
    String appId = getFeatureValue("m7yunYwGame", "appId"); 
    String appSecret = getFeatureValue("m7yunYwGame", "appSecret");

    // The secret is passed before the app id here.
    YwSDK.Companion.init(mContext.getApplication(), appSecret, appId, userId, deviceId);
    YwSDK_WebActivity.Companion.open(mContext);
  }

}
