// Stand-in for Weex (com.taobao.weex), which uni-app runs on: the modules and components registered
// by name for mini-programs to use.
package com.taobao.weex;

import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class WXSDKEngine {
    private static final Map<String, Class<? extends UniModule>> modules = new HashMap<>();
    private static final Map<String, Class<? extends UniComponent>> components = new HashMap<>();

    /**
     * The class is only kept in a map, and true is returned for every name, repeats included,
     * where a later class replaces an earlier one. Weex's own registration also makes the name
     * known to the JavaScript side.
     */
    public static boolean registerModule(String name, Class<? extends UniModule> module) {
        modules.put(name, module);
        return true;
    }

    public static boolean registerComponent(String name, Class<? extends UniComponent> component) {
        components.put(name, component);
        return true;
    }

    public static Class<? extends UniModule> getModule(String name) {
        return modules.get(name);
    }

    public static Class<? extends UniComponent> getComponent(String name) {
        return components.get(name);
    }
}
