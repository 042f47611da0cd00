package com.jalrevik.m7yun_flutter_upgrade;

public final class R {
    private R() {}
}
