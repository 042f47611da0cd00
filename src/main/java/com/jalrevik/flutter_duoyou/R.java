package com.jalrevik.flutter_duoyou;

public final class R {
    private R() {}
}
