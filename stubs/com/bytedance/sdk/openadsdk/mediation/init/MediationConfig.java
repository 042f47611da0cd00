// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): the mediation's settings.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Map;

public class MediationConfig {
    private Map<String, Object> localExtra;

    public Map<String, Object> getLocalExtra() {
        return localExtra;
    }

    public static class Builder {
        private final MediationConfig config = new MediationConfig();

        public Builder setLocalExtra(Map<String, Object> localExtra) {
            config.localExtra = localExtra;
            return this;
        }

        public MediationConfig build() {
            return config;
        }
    }
}
