// Stand-in for DCloud's uni-MP SDK (io.dcloud.feature.sdk, io.dcloud.feature.unimp): the callback of a mini-program's event: answered once, or kept alive for more answers.
package io.dcloud.feature.unimp;

public interface DCUniMPJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
