/*
 * Opens the XSW task-center screen for the userId passed from JS. The channelId and secretKey are
 * read from the module's feature config and set, with a fixed title, as the global config before
 * opening. No result is sent back to JS.
 */
package com.jalrevik.m7yunshanyouad;

import com.flashgame.xswsdk.XSWManager;
import com.flashgame.xswsdk.XswConfig;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ShanyouAd extends UZModule {

    public ShanyouAd(UZWebView uzWebView) {
        super(uzWebView);
    }

    public void jsmethod_open(final UZModuleContext uzModuleContext) {
        String channelId = getFeatureValue("m7yunShanyouAd", "channelId");
        String secretKey = getFeatureValue("m7yunShanyouAd", "secretKey");

        XswConfig config = new XswConfig(channelId, secretKey);
        config.setTitle("任务中心");
        XSWManager.setConfig(config);
        String userId = uzModuleContext.optString("userId");
        XSWManager.open(mContext,userId);
    }
}
