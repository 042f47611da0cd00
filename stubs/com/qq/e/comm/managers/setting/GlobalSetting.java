// Stand-in for Tencent's ad SDK (com.qq.e): its global settings.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static final Map<String, Object> convOptimizeInfo = new HashMap<>();

    public static void setConvOptimizeInfo(Map<String, Object> info) {
        convOptimizeInfo.putAll(info);
    }
}
