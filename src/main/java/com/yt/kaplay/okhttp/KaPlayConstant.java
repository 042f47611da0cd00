package com.yt.kaplay.okhttp;

public class KaPlayConstant {
    /**
     * The preferences file that holds the OAID for KaPlay; MoguAd.getOaid writes it.
     */
    public static final String SP_CONTACT = "kaplay_constant";
}
