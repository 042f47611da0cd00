// Stand-in for the BeiZi ad SDK (com.beizi.fusion): the events of a native express ad.
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdFailed(int errorCode);

    void onAdLoaded(View adView);

    void onAdShown();

    void onAdClosed(View adView);

    void onAdClosed();

    void onAdClick();
}
