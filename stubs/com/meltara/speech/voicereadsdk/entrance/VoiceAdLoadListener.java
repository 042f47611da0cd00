// Stand-in for the voice-reading ad SDK (com.meltara.speech.voicereadsdk): the answer of a load. The
// SDK calls both forms of success; a caller implements the one it knows.
package com.meltara.speech.voicereadsdk.entrance;

public interface VoiceAdLoadListener {
    default void onAdLoadSuccess(String realResourceId) {
    }

    default void onAdLoadSuccess(float money, int maxReadNum, int surplusReadNum) {
    }

    void onAdLoadError(int code, String message);
}
