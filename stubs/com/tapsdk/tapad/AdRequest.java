// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): an ad request for a space id.
package com.tapsdk.tapad;

public class AdRequest {
    final int spaceId;

    private AdRequest(int spaceId) {
        this.spaceId = spaceId;
    }

    public static class Builder {
        private int spaceId;

        public Builder withSpaceId(int spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(spaceId);
        }
    }
}
