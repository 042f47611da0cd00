// Stand-in for the Shanyou task wall SDK (com.flashgame.xswsdk): the wall's configuration.
package com.flashgame.xswsdk;

public class XswConfig {
    final String channelId;
    final String secretKey;
    String title;

    public XswConfig(String channelId, String secretKey) {
        this.channelId = channelId;
        this.secretKey = secretKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
