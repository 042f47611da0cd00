// Stand-in for ToBid / WindMill's custom-adapter side (com.windmill.sdk.custom): an interstitial adapter.
package com.windmill.sdk.custom;

public abstract class WMCustomInterstitialAdapter extends WMCustomVideoAdapter {
}
