// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): the app that a download ad offers.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface ComplianceInfo {
    String getAppName();

    String getDeveloperName();

    String getPrivacyUrl();

    String getAppVersion();

    Map<String, String> getPermissionsMap();
}
