// Stand-in for APICloud (com.uzmap.pkg): a native module that scripts call through its jsmethod_*
// methods. Its feature values come from the app's config (assets/uzmap/config.xml).
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;

import com.uzmap.pkg.UZApplication;
import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    protected final Activity mContext;

    public UZModule(UZWebView webView) {
        mContext = webView.getActivity();
    }

    public Activity activity() {
        return mContext;
    }

    public String getFeatureValue(String feature, String key) {
        return UZApplication.featureValue(feature, key);
    }
}
