// Stand-in for APICloud's WeChat module (com.uzmap.pkg.uzmodules.uzWx): a script that calls
// miniToApp hears, on that callback, the app parameters that a WeChat mini program opens the app with.
package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class UzWx extends UZModule {
    public static UZModuleContext miniToApp;

    public UzWx(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_miniToApp(UZModuleContext moduleContext) {
        miniToApp = moduleContext;
    }
}
