package com.dorrobex.m7yununiad;

import android.content.Intent;

import com.dorrobex.m7yununiad.activity.SplashActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import io.dcloud.adnative.UniAdManager;

/**
 * Opens the uni-ad splash screen, which reports to the script through splashAdCallback. UniAdManager
 * is initialised once, with the app's uni-ad ids from the feature m7yunUniAd.
 */
public class m7yunUniAd extends UZModule {
    public static UZModuleContext splashAdCallback;

    public m7yunUniAd(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_showSplashAd(UZModuleContext moduleContext) {
        if (UniAdManager.currentConfig == null) {
            UniAdManager.init(mContext.getApplication(), UniAdManager.obtainDefaultConfig(
                    getFeatureValue("m7yunUniAd", "appId"), getFeatureValue("m7yunUniAd", "unionId")));
        }
        splashAdCallback = moduleContext;
        mContext.startActivity(new Intent(mContext, SplashActivity.class));
    }
}
