// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): its start-up settings.
package com.alliance.ssp.ad.api;

public class SAAllianceAdInitParams {
    public boolean debug;

    public static class Builder {
        private final SAAllianceAdInitParams params = new SAAllianceAdInitParams();

        public Builder setDebug(boolean debug) {
            params.debug = debug;
            return this;
        }

        public SAAllianceAdInitParams build() {
            return params;
        }
    }
}
