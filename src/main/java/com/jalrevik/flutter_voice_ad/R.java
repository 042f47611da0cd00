package com.jalrevik.flutter_voice_ad;

public final class R {

    private R() {}
}
