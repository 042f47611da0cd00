// Stand-in for DCloud's uni-MP SDK (io.dcloud.feature.sdk, io.dcloud.feature.unimp): the close button of a mini-program's capsule was tapped.
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPOnCapsuleCloseButtontCallBack {
    void closeButtonClicked(String appid);
}
