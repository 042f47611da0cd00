package com.jalrevik.flutter_xiangwan;

public final class R {
    private R() {}

    public static final class style {

        public static int AppTheme = 2131886095;

        public static int AppTheme_AppBarOverlay = 2131886096;

        public static int AppTheme_NoActionBar = 2131886097;

        public static int AppTheme_PopupOverlay = 2131886098;

        private style() {}
    }

    public static final class color {

        public static int colorAccent = 2131099733;

        public static int colorPrimary = 2131099734;

        public static int colorPrimaryDark = 2131099735;

        private color() {}
    }
}
