package com.jalrevik.flutter_mob_sms;

public final class R {
    private R() {
    }
}
