// Stand-in for the voice-reading ad SDK (com.meltara.speech.voicereadsdk): what to load, for whom.
package com.meltara.speech.voicereadsdk.bean;

public class AdSlot {
    public String userId;
    public String resourceId;
    public String nickname;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setUserId(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setResourceId(String resourceId) {
            slot.resourceId = resourceId;
            return this;
        }

        public Builder resourceId(String resourceId) {
            return setResourceId(resourceId);
        }

        public Builder setNickname(String nickname) {
            slot.nickname = nickname;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
