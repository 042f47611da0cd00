// Stand-in for DCloud's uni-app native API (io.dcloud.feature.uniapp): a native component that mini-programs place in their pages. Its host view is made once; the
// events it fires go to the mini-program.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import java.util.Map;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;
    private T hostView;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public UniSDKInstance getInstance() {
        return instance;
    }

    public T getHostView() {
        if (hostView == null) {
            hostView = initComponentHostView(instance.getContext());
        }
        return hostView;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        DCUniMPSDK.ScriptListener listener = DCUniMPSDK.scriptListener;
        if (listener != null) {
            listener.onEvent(instance.getAppId(), type, params);
        }
    }
}
