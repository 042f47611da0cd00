// Stand-in for DCloud's uni-app native API (io.dcloud.feature.uniapp): the callback of a module call: answered once, or kept alive for more answers.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
