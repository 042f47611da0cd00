/*
 * Opens a task-list page from a JS call: the SDK is first initialised with a FileProvider
 * authority, then openIndex gets two module feature values, the userId and deviceId passed from
 * JS, and an oaid cached in SharedPreferences.
 */
package com.jalrevik.m7yunwwgame;

import android.content.Context;
import android.content.SharedPreferences;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import jfq.wowan.com.myapplication.PlayMeUtil;

public class WwGame extends UZModule {
  public WwGame(UZWebView webView) {
    super(webView);
  }

  /**
   * JS 方法 open：读取模块配置，打开任务列表页面
   * @param moduleContext 由 JS 传入 userId、deviceId
   */
  public void jsmethod_open(UZModuleContext moduleContext){

    // Init runs on every open call, ahead of openIndex, so the SDK is set up before the page is
    // requested.
    PlayMeUtil.init(mContext.getApplication(), "com.jalrevik.m7yunxwgame.fileprovider");
    String cid = getFeatureValue("m7yunWwGame", "cid");
    String key = getFeatureValue("m7yunWwGame", "key");
    String userId = moduleContext.optString("userId");
    String deviceId = moduleContext.optString("deviceId");
    SharedPreferences constant = mContext.getSharedPreferences("Constant", Context.MODE_PRIVATE);
    // If nothing was ever saved under the oaid key, this is null, and the null goes on to
    // openIndex.
    String oaid = constant.getString("oaid", null);
    PlayMeUtil.openIndex(mContext, cid, userId, deviceId, oaid, key);
  }

}
