// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): reads what WeChat sent in an intent's extras (README: "WeChat's intents") and hands the
// request or response, of the class its command type names, to the app's handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    /**
     * context, appId and checkSignature are ignored in this stub, while the WeChat SDK uses
     * checkSignature to verify that intents come from the genuine WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (intent, handler) -> {
            if (!intent.hasExtra("wx_command")) {
                return false;
            }
            final int type = intent.getIntExtra("wx_command", 0);
            if (type == 3 || type == 4) {
                BaseReq req;
                if (type == 4) {
                    ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
                    WXAppExtendObject object = new WXAppExtendObject();
                    object.extInfo = intent.getStringExtra("wx_extInfo");
                    show.message = new WXMediaMessage();
                    show.message.mediaObject = object;
                    req = show;
                } else {
                    // Command 3 arrives here as an anonymous request with only its type and
                    // openId, not as the WeChat SDK's own request class for that command.
                    req = new BaseReq() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                req.openId = intent.getStringExtra("wx_openId");
                handler.onReq(req);
                return true;
            }
            BaseResp resp;
            if (type == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_code");
                resp = auth;
            } else if (type == 19) {
                WXLaunchMiniProgram.Resp launch = new WXLaunchMiniProgram.Resp();
                launch.extMsg = intent.getStringExtra("wx_extMsg");
                resp = launch;
            } else if (type == 18) {
                SubscribeMessage.Resp subscribe = new SubscribeMessage.Resp();
                subscribe.templateID = intent.getStringExtra("wx_templateId");
                subscribe.action = intent.getStringExtra("wx_action");
                subscribe.reserved = intent.getStringExtra("wx_reserved");
                subscribe.scene = intent.getIntExtra("wx_scene", 0);
                resp = subscribe;
            } else {
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
            }
            resp.errCode = intent.getIntExtra("wx_errCode", BaseResp.ErrCode.ERR_OK);
            resp.errStr = intent.getStringExtra("wx_errStr");
            resp.openId = intent.getStringExtra("wx_openId");
            handler.onResp(resp);
            return true;
        };
    }
}
