// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): the SDK's configuration.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

public class TTAdConfig {
    String appId;
    boolean useMediation;
    TTCustomController customController;
    MediationConfig mediationConfig;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        /**
         * This stub drops the flag; the SDK's own builder keeps it in the config it builds.
         */
        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        /**
         * Also ignored here, unlike the SDK, whose config keeps the debug flag.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public Builder setMediationConfig(MediationConfig mediationConfig) {
            config.mediationConfig = mediationConfig;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
