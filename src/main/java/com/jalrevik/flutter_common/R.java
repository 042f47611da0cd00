package com.jalrevik.flutter_common;

public final class R {

    private R() {
    }
    public static final class xml {
        public static int provider_install_paths = 2132017172;

        private xml() {
        }
    }
}
