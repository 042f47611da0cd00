package com.jalrevik.flutter_uni_mp;

public final class R {
    private R() {}

    public static final class layout {
        public static int layout_gromore_express_ad = 2131493303;
        public static int layout_m7_button = 2131493305;

        private layout() {}
    }

    public static final class id {
        public static int gromoreExpressAdContainer = 2131297112;
        public static int l_click = 2131297931;
        public static int v_text = 2131299431;
        public static int v_unclick = 2131299432;

        private id() {}
    }

    public static final class xml {
        public static int gdt_file_path = 2132017161;
        public static int mb_provider_paths = 2132017164;
        public static int pangle_file_paths = 2132017171;
        public static int sigmob_provider_paths = 2132017175;

        private xml() {}
    }
}
