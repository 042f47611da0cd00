// Stand-in for DCloud's uni-app native API (io.dcloud.feature.uniapp): a component that holds other
// components in its view group.
package io.dcloud.feature.uniapp.ui.component;

import android.view.ViewGroup;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class AbsVContainer<T extends ViewGroup> extends UniComponent<T> {

    public AbsVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
    }
}
