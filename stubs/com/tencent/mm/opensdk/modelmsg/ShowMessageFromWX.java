// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WeChat asks the app to show a message, such as a mini program opening the app.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class ShowMessageFromWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
