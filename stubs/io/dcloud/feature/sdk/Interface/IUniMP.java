// Stand-in for DCloud's uni-MP SDK (io.dcloud.feature.sdk, io.dcloud.feature.unimp): a running mini-program.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    String getAppid();

    boolean sendUniMPEvent(String event, Object data);

    boolean closeUniMP();
}
