package com.dorrobex.m7yunpanglead;

import android.content.Intent;

import com.dorrobex.m7yunpanglead.activity.SplashActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Opens the splash screen for a position id; the screen reports to the script through
 * splashAdCallback.
 */
public class m7yunPangleAd extends UZModule {
    public static UZModuleContext splashAdCallback;

    public m7yunPangleAd(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_showSplashAd(UZModuleContext moduleContext) {
        splashAdCallback = moduleContext;
        Intent intent = new Intent(mContext, SplashActivity.class);
        intent.putExtra("posId", moduleContext.optString("posId"));
        mContext.startActivity(intent);
    }
}
