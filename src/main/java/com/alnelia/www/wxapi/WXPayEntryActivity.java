/*
 * Receives WeChat SDK callbacks through an IWXAPI built with the app id from the uzWxPay Util,
 * handing it both the launching intent and any later one. Requests are ignored. Each response is
 * turned into a broadcast carrying its errCode, after which the activity finishes.
 */
package com.alnelia.www.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWxPay.Util;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI mWxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		mWxApi =  WXAPIFactory.createWXAPI(this, Util.getAppId(this.getApplicationContext()));
        mWxApi.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Stores the new intent so getIntent() matches what was just handled.
		setIntent(intent);
        mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("wxPay",String.valueOf(resp.errCode));
		Log.e("wxPay",String.valueOf(resp.errStr));
		Intent intent = new Intent();
		intent.putExtra("errCode", resp.errCode);
		// Only errCode is sent. Receivers must listen for the package name plus ".weixinpay", and
		// setPackage limits delivery to this app.
		intent.setAction(getPackageName() +".weixinpay");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}
}
