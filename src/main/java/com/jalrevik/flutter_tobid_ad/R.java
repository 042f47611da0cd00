package com.jalrevik.flutter_tobid_ad;

public final class R {
  private R() {}

  public static final class drawable {
    public static int btn_bg_creative = 2131230935;

    public static int draw_follow_bg = 2131231073;

    public static int ksad_icon = 2131231263;

    public static int sig_logo = 2131231963;

    public static int spinner_bg = 2131232011;

    public static int tt_dislike = 2131232205;

    private drawable() {}
  }

  public static final class id {
    public static int ad_info_container = 2131296394;

    public static int ad_source = 2131296451;

    public static int btn_cta = 2131296736;

    public static int channel_ad_logo = 2131296784;

    public static int custom_container = 2131296880;

    public static int img_logo = 2131297170;

    public static int iv_dislike = 2131297212;

    public static int media_layout = 2131298090;

    public static int splash_container = 2131299042;

    public static int splash_logo = 2131299045;

    public static int splash_main = 2131299046;

    public static int text_desc = 2131299157;

    public static int text_title = 2131299161;

    private id() {}
  }

  public static final class layout {
    public static int activity_tobid_splash_ad = 2131492903;

    public static int layout_tobid_native_ad = 2131493329;

    private layout() {}
  }

  public static final class xml {
    public static int file_paths = 2132017159;

    private xml() {}
  }
}
