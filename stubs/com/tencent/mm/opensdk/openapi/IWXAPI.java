// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the app's link to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
