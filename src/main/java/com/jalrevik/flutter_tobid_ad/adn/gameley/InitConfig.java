/*
 * Plugs this ad network into the WindMill custom-adapter base class. initializeADN reads the app
 * ID from the JSON string stored under "custom_info", starts the SDK with debug turned off and
 * then reports success. The other overrides return the SDK's version string and the adapter's
 * version number, and ignore privacy changes.
 */
package com.jalrevik.flutter_tobid_ad.adn.gameley;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alliance.ssp.ad.api.SAAllianceAdInitParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

public class InitConfig extends WMCustomAdapterProxy {

    @Override
    public void initializeADN(Context context, Map<String, Object> map) {
        // The "custom_info" value must be a JSON object string that holds an "appId" key.
        String appId = JSON.parseObject((String) map.get("custom_info")).getString("appId");
        SAAllianceAdInitParams params = new SAAllianceAdInitParams.Builder()
                .setDebug(false)
                .build();
        SAAllianceAdSdk.init(appId, context, params);
        // Success is reported as soon as init returns, without waiting for any SDK callback.
        callInitSuccess();
    }

    @Override
    public String getNetworkSdkVersion() {
        return SAAllianceAdSdk.getYouTuiADNSDKVersion();
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        // 注意用于标识Adapter与ToBid的适配版本，切勿删除
        return 2;
    }

    @Override
    public void notifyPrivacyStatusChange() {

    }


}
