package com.jalrevik.flutter_mogu;

public final class R {
    private R() {
    }
}
