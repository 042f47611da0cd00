/*
 * Connects mediation startup to the Mimo SDK. initializeADN runs MimoSdk.init with the given
 * context and passes the outcome, including any failure code and message, back through
 * callInitSuccess or callInitFail. The version methods return fixed values, and privacy changes
 * are ignored.
 */
package com.jalrevik.flutter_tobid_ad.adn.mi;

import android.content.Context;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

/**
 * 初始化接口
 */
public class CustomInitConfig extends WMCustomAdapterProxy {
    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public String getNetworkSdkVersion() {
        return "";
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtra) {
        // Kept in a local so the callback bodies, whose own this is the InitCallback, can reach
        // the adapter.
        CustomInitConfig adapter = this;
        MimoSdk.init(context, new MimoSdk.InitCallback() {
            @Override
            public void success() {
                adapter.callInitSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                adapter.callInitFail(code, msg);
            }
        });
    }

    @Override
    public void notifyPrivacyStatusChange() {

    }
}
