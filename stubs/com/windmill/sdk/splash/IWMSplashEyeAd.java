// Stand-in for ToBid / WindMill (com.windmill.sdk): a splash ad that shrinks into a corner.
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
