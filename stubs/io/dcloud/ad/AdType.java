// Stand-in for DCloud's uni-ad core (io.dcloud.ad): the kinds of ads.
package io.dcloud.ad;

public enum AdType {
    SPLASH,
    AWARD_VIDEO,
    FULL_SCREEN_VIDEO,
    INTER_SCREEN_VIDEO,
    INFO_FLOW,
    DRAW_INFO_FLOW
}
