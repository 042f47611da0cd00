// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the answer of a one-time subscription.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SubscribeMessage {
    public static class Resp extends BaseResp {
        public String templateID;
        public int scene;
        public String action;
        public String reserved;

        @Override
        public int getType() {
            return 18;
        }
    }
}
