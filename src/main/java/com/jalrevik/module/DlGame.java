/*
 * Opens a task list from JS. The SDK singleton is initialised with two feature values and is then
 * told to jump to the list for the JS userId.
 */
package com.jalrevik.module;

import com.duoyou.task.openapi.DyAdApi;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class DlGame extends UZModule {
  public DlGame(UZWebView webView) {
    super(webView);
  }

  /**
   * JS 方法 open：读取模块配置，打开任务列表页面
   * @param moduleContext 由 JS 传入 userId
   */
  public void jsmethod_open(UZModuleContext moduleContext){
    String androidAppId = getFeatureValue("m7yunDlGame", "androidAppId");
    String androidAppSecret = getFeatureValue("m7yunDlGame", "androidAppSecret");
    // 初始化广告对象
    DyAdApi.getDyAdApi().init(mContext,androidAppId,androidAppSecret, "");
    String userId = moduleContext.optString("userId");
    //跳转广告列表页面
    DyAdApi.getDyAdApi().jumpAdList(mContext, userId, 0);
  }

}
