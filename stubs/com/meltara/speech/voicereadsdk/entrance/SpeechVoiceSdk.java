// Stand-in for the voice-reading ad SDK (com.meltara.speech.voicereadsdk): its entry.
package com.meltara.speech.voicereadsdk.entrance;

import android.content.Context;

import com.meltara.speech.voicereadsdk.bean.VoiceConfig;

public class SpeechVoiceSdk {
    static VoiceConfig config;
    private static final VoiceAdManager manager = new VoiceAdManager();

    public static void init(Context context, VoiceConfig voiceConfig) {
        config = voiceConfig;
    }

    public static VoiceAdManager getAdManger() {
        return manager;
    }
}
