/*
 * Wraps an already loaded BeiZi ad view as an express native ad for the mediation framework.
 * render reports success with the stored size when a view exists, getExpressView returns that
 * view, and the call methods let the loader relay show, click and close.
 */
package com.jalrevik.flutter_gromore.adapter.beizi;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;

public class BeiZiNativeAd extends MediationCustomNativeAd {
    private View mExpressView;
    private float mAdViewWidth;
    private float mAdViewHeight;

    public BeiZiNativeAd(View expressView, float width, float height) {
        mExpressView = expressView;
        mAdViewWidth = width;
        mAdViewHeight = height;
        setExpressAd(true);
    }

    @Override
    public void render() {
        super.render();
        if (mExpressView != null) {
            // A zero width or height is replaced by the MATCH_PARENT or WRAP_CONTENT layout
            // constant, so a 0 by 0 slot reports -1 by -2.
            if (mAdViewWidth == 0) {
                mAdViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (mAdViewHeight == 0) {
                mAdViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            //执行回调(渲染成功)
            callRenderSuccess(mAdViewWidth, mAdViewHeight);
        } else {
            callRenderFail(null,
                    111, "render fail");
        }
    }

    @Override
    public View getExpressView() {
        return mExpressView;
    }


    public void callNativeAdShow() {
        callAdShow();
    }

    public void callNativeAdClick() {
        callAdClick();
    }

    /**
     * Only removes the ad view from a ViewGroup parent; any exception is printed and swallowed.
     */
    public void callNativeAdClose() {
        try {
            if (mExpressView != null) {
                ViewParent viewParent = mExpressView.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(mExpressView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
