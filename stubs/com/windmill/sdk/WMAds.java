// Stand-in for ToBid / WindMill (com.windmill.sdk): what its ads share. A placement id that is empty or begins with "error" has no ad; one that
// begins with "noshow" loads but fails to play or render. The eCPM is made from the placement id.
package com.windmill.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.windmill.sdk.models.AdInfo;

import java.util.Locale;

public final class WMAds {
    public static final Handler main = new Handler(Looper.getMainLooper());

    private WMAds() {
    }

    public static boolean noAd(String placementId) {
        return placementId == null || placementId.isEmpty() || placementId.startsWith("error");
    }

    public static boolean noShow(String placementId) {
        return placementId.startsWith("noshow");
    }

    public static WindMillError noAdError(String placementId) {
        return new WindMillError(600500, "no ad for " + placementId);
    }

    public static WindMillError noShowError(String placementId) {
        return new WindMillError(600700, "play failed for " + placementId);
    }

    public static AdInfo info(String networkName, String placementId) {
        int price = Math.abs(placementId.hashCode()) % 9000 + 1000;
        return new AdInfo(networkName, String.format(Locale.US, "%.2f", price / 100.0));
    }

    /** Runs {@code shown} the first time {@code view} is on screen. */
    public static void whenShown(View view, final Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean done;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!done) {
                    done = true;
                    main.post(shown);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
