// Stand-in for APICloud (com.uzmap.pkg): the web view that a page's modules belong to.
package com.uzmap.pkg.uzcore;

import android.app.Activity;

public class UZWebView {
    private final Activity activity;

    public UZWebView(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
