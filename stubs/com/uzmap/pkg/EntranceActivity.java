// Stand-in for APICloud (com.uzmap.pkg): the APICloud start, the page that hosts the scripts. A
// script's call reaches the module registered under its name (one instance per page) through
// jsmethod_<method>.
package com.uzmap.pkg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EntranceActivity extends Activity {
    private final Map<String, UZModule> modules = new HashMap<>();
    private UZWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        webView = new UZWebView(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /** A script's call: {@code api.require(module).method(args, callback)}. */
    public void execute(String module, String method, JSONObject args, UZModuleContext.Callback callback) throws Exception {
        UZModule instance = modules.get(module);
        if (instance == null) {
            String className = UZApplication.moduleClass(module);
            if (className == null) {
                throw new IllegalArgumentException("no module " + module);
            }
            instance = (UZModule) Class.forName(className).getConstructor(UZWebView.class).newInstance(webView);
            modules.put(module, instance);
        }
        instance.getClass().getMethod("jsmethod_" + method, UZModuleContext.class)
                .invoke(instance, new UZModuleContext(args, callback));
    }
}
