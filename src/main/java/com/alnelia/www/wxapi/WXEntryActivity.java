/*
 * Relays WeChat SDK callbacks to the rest of this app. Each launching or later intent is handed to
 * an IWXAPI built with the app id from Util, and the SDK calls back onReq or onResp. A request of
 * type 3 forwards the intent extras to EntranceActivity. Any other request is read as a
 * ShowMessageFromWX request: its extInfo is wrapped in JSON, passed to UzWx.miniToApp when that is
 * set, and sent to EntranceActivity as "wx_arguments". A response becomes an in-package broadcast
 * carrying its error code, type and type-specific fields, and the activity then finishes.
 */
package com.alnelia.www.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("Tim","=========onCreate============");
		
		// The handler must exist before any intent is passed on, and onNewIntent reuses this same
		// instance rather than creating another.
		api = WXAPIFactory.createWXAPI(this, Util.getAppId(this.getApplicationContext()),false);

		// handleIntent parses the WeChat data carried by the intent and calls back onReq or onResp
		// on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("Tim","=========onNewIntent============");
		// Replacing the stored intent matters because goToGetMsg copies extras from getIntent().
		// Without it, the extras of the first launch would be forwarded instead of the new ones.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("Tim","=========onReq============");
		if (req == null) {
			return;
		}

		try {
			// Only type 3 takes the forwarding path. Every other type is assumed to be a
			// ShowMessageFromWX request; a request of another class fails the cast below and is
			// finished by the catch.
			if (req.getType() == 3) {
				goToGetMsg();
			} else {
				Log.e("Tim","=========req is not null ============");
				ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
				if (showReq != null) {
					Log.e("Tim","=========showReq is not null ============");
					// The media object must be a WXAppExtendObject, or the cast throws into the
					// catch. Its extInfo becomes the "app_params" value, e.g. extInfo "a=1" gives
					// {"app_params":"a=1"}.
					WXAppExtendObject obj = (WXAppExtendObject) showReq.message.mediaObject;
					String msg = obj.extInfo;
					JSONObject json = new JSONObject();
					json.put("app_params", msg);
					// When no static callback is registered, the data still reaches
					// EntranceActivity through startMyActivity.
					if (UzWx.miniToApp != null) {
						UzWx.miniToApp.success(json, false);
					}
					startMyActivity(json);
					finish();
				}

			}

		} catch (Exception e) {
			// A request that is not a message to show still closes this screen.
			finish();
		}


	}

	private void goToGetMsg() {
		Intent intent = new Intent(this, EntranceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Copies the extras of the current intent, which onNewIntent keeps up to date, so
		// EntranceActivity receives the WeChat fields as they arrived.
		intent.putExtras(this.getIntent());
		startActivity(intent);
		finish();
	}

	/**
	 * Does not finish this activity itself; onReq calls finish() right after it.
	 */
	private void startMyActivity(JSONObject msg) {
		Intent iLaunchMyself = new Intent(this, EntranceActivity.class);
		iLaunchMyself.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		iLaunchMyself.putExtra("wx_arguments", msg.toString());
		startActivity(iLaunchMyself);

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("Tim","=========onResp============");
		Intent intent = new Intent();
		intent.putExtra("errCode", resp.errCode);
		intent.putExtra("type", resp.getType());//获取是什么请求类型
		intent.putExtra("msg", resp.errStr);
		// Type-specific fields are read by casting to the matching SDK response class. Any other
		// type sends only errCode, type and msg.
		if (resp.getType() == 1) {
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
		} else if (resp.getType() == 19) {
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProgramResp.extMsg;
			intent.putExtra("extMsg", extraData);
		} else if (resp.getType() == 18) {
			SubscribeMessage.Resp subscribeResp = (SubscribeMessage.Resp) resp;
			intent.putExtra("templateId", subscribeResp.templateID);
			intent.putExtra("action", subscribeResp.action);
			intent.putExtra("openId", subscribeResp.openId);
			intent.putExtra("reserved", subscribeResp.reserved);
			intent.putExtra("scene", subscribeResp.scene);
		}
		// The action is the package name plus ".weixinshare", and setPackage keeps the broadcast
		// inside this app, so a receiver must register for exactly that action.
		intent.setAction(getPackageName() + ".weixinshare");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

		// The switch only logs: the broadcast above has already been sent whatever the errCode,
		// and finish() follows in every case.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.v(TAG, "发送被拒绝");
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.v(TAG, "发送成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.v(TAG, "发送取消");
			break;
		default:
			Log.v(TAG, "发送返回");
			break;
		}
		finish();
	}
}
