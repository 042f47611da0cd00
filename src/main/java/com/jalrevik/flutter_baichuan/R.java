package com.jalrevik.flutter_baichuan;

public final class R {


    private R() {
    }
}
