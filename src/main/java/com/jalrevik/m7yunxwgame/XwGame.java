/*
 * Opens a task wall from JS in a single SDK call, passing two feature values, the JS userId and a
 * FileProvider authority under this module's package.
 */
package com.jalrevik.m7yunxwgame;

import com.pceggs.workwall.util.PceggsWallUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class XwGame extends UZModule {
  public XwGame(UZWebView webView) {
    super(webView);
  }

  /**
   * JS 方法 open：读取模块配置，打开任务列表页面
   * @param moduleContext 由 JS 传入 userId
   */
  public void jsmethod_open(UZModuleContext moduleContext){
    String pid = getFeatureValue("m7yunXwGame", "pid");
    String key = getFeatureValue("m7yunXwGame", "key");
    // No check is made on this value before it reaches loadAd.
    String userId = moduleContext.optString("userId");
    PceggsWallUtils.loadAd(mContext, pid, key, userId, "com.jalrevik.m7yunxwgame.fileprovider");
  }

}
