package com.jalrevik.flutter_gromore;

public final class R {
    private R() {}

    public static final class drawable {
        public static int btn_bg_creative = 2131230935;
        public static int draw_follow_bg = 2131231073;
        public static int sig_logo = 2131231963;
        public static int spinner_bg = 2131232011;
        public static int tapad_logo = 2131232148;
        public static int tt_dislike = 2131232205;

        private drawable() {}
    }

    public static final class id {
        public static int ad_info_container = 2131296394;
        public static int ad_source = 2131296451;
        public static int btn_cta = 2131296736;
        public static int channel_ad_logo = 2131296784;
        public static int img_logo = 2131297170;
        public static int iv_dislike = 2131297212;
        public static int splash_container = 2131299042;
        public static int splash_logo = 2131299045;
        public static int splash_main = 2131299046;
        public static int text_desc = 2131299157;
        public static int text_title = 2131299161;

        private id() {}
    }

    public static final class layout {
        public static int activity_gromore_splash_ad = 2131492896;
        public static int layout_gromore_native_ad = 2131493304;

        private layout() {}
    }

    public static final class xml {
        public static int gdt_file_path = 2132017161;
        public static int mb_provider_paths = 2132017164;
        public static int pangle_file_paths = 2132017171;
        public static int sigmob_provider_paths = 2132017175;

        private xml() {}
    }
}
