// Stand-in for DCloud's uni-app native API (io.dcloud.feature.uniapp): a native module that mini-programs call; its @UniJSMethod methods are what they may call.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
