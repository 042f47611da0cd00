/*
 * Opens a task-wall page from JS. Two feature values initialise the SDK. A page config is then
 * built from the JS userId and a cached oaid and handed to jumpToAD, so init must run first.
 */
package com.jalrevik.m7yunxianwangame;

import android.content.Context;
import android.content.SharedPreferences;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.xianwan.sdklibrary.helper.XWADPage;
import com.xianwan.sdklibrary.helper.XWADPageConfig;
import com.xianwan.sdklibrary.helper.XWAdSdk;

public class XianWanGame extends UZModule {
  public XianWanGame(UZWebView webView) {
    super(webView);
  }

  /**
   * JS 方法 open：读取模块配置，打开任务列表页面
   * @param moduleContext 由 JS 传入 userId
   */
  public void jsmethod_open(UZModuleContext moduleContext){

    String appId = getFeatureValue("m7yunXianWanGame", "appId");
    String appSecret = getFeatureValue("m7yunXianWanGame", "appSecret");
    // Initialisation repeats on each open call and uses the application context.
    XWAdSdk.init(mContext.getApplication(), appId, appSecret);
    String userId = moduleContext.optString("userId");
    // 获取oaid
    SharedPreferences constant = mContext.getSharedPreferences("Constant", Context.MODE_PRIVATE);
    // Stays null when no oaid has been stored under Constant, and that null is then passed to
    // msaOAID.
    String oaid = constant.getString("oaid", null);
    // The builder is keyed by userId and sets page type 0, a styled action bar that uses a return
    // icon from this module's mipmap resources, no bottom tab and a floating menu.
    XWADPage.jumpToAD(new XWADPageConfig.Builder(userId)
            .pageType(0)
            .actionBarBgColor("#FA6B24").actionBarBackImageRes(R.mipmap.icon_return_clicked)
            .actionBarTitle("游戏中心")
            .actionBarTitleColor("#FFFFFF")
            .msaOAID(oaid)
            .setNoBottomTab(true) // 隐藏底部Tab
            .setShowFloatMenu(true) // 显示悬浮菜单
            .build());
  }

}
