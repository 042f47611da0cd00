package com.jalrevik.flutter_mob_secverify;

public final class R {
  private R() {}
}
