// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): the SDK's configuration.
package com.tapsdk.tapad;

public class TapAdConfig {
    public long mediaId;
    public String mediaName;
    public String mediaKey;
    public String mediaVersion;
    public String gameChannel;
    public String data;
    public TapAdCustomController customController;

    public static class Builder {
        private final TapAdConfig config = new TapAdConfig();

        public Builder withMediaId(long mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            config.mediaName = mediaName;
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            config.mediaKey = mediaKey;
            return this;
        }

        public Builder withMediaVersion(String mediaVersion) {
            config.mediaVersion = mediaVersion;
            return this;
        }

        /**
         * The flag is ignored in this stub, while TapTap's SDK uses it to turn its debug mode on
         * or off.
         */
        public Builder enableDebug(boolean debug) {
            return this;
        }

        public Builder withGameChannel(String gameChannel) {
            config.gameChannel = gameChannel;
            return this;
        }

        public Builder withCustomController(TapAdCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder withData(String data) {
            config.data = data;
            return this;
        }

        public TapAdConfig build() {
            return config;
        }
    }
}
