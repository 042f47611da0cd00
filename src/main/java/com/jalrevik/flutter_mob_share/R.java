package com.jalrevik.flutter_mob_share;

public final class R {
    private R() {
    }
}
