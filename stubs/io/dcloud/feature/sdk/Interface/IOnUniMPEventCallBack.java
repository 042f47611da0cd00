// Stand-in for DCloud's uni-MP SDK (io.dcloud.feature.sdk, io.dcloud.feature.unimp): an event that a mini-program sends the app.
package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback);
}
