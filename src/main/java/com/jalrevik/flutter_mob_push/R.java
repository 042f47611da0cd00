package com.jalrevik.flutter_mob_push;

public final class R {
  private R() {}
}
