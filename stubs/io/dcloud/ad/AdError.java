// Stand-in for DCloud's uni-ad core (io.dcloud.ad): its errors, each a code and a message.
package io.dcloud.ad;

public class AdError {
    public static final AdError AD_LOSS_INIT_CONFIG = new AdError(-5001, "uni-ad has no configuration: init first");
    public static final AdError AD_FEATURE_EMPTY = new AdError(-5002, "no provider is configured for this ad");
    public static final AdError SPLASH_LIFE_RECYCLE_KS = new AdError(-5003, "the splash container's activity is gone");
    public static final AdError SPLASH_SPLASH_AD_EMPTY_ALL = new AdError(-5004, "no provider has a splash ad");
    public static final AdError INFO_FLOW_ALL_BOOT_ERROR = new AdError(-5005, "no provider has an info flow ad");
    public static final AdError DRAW_INFO_FLOW_ALL_BOOT_ERROR = new AdError(-5006, "no provider has a draw info flow ad");

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
