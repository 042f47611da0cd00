/*
 * Lays out an interstitial ad template whose image or video box is sized from its measured width,
 * starts a promotion controller for the bound ad, and bobs two gold image views up and down. Each
 * method first calls PatchProxy.proxy with the static changeQuickRedirect. When that call reports
 * isSupported, the method returns the proxy's result or returns early, and its own body is
 * skipped. The gold animation exists only if a subclass returns non-null gold views and a positive
 * translation. The animator is held in a field so that a later bind or a detach from the window
 * can cancel it. Most view getters here return null or 0 and are left for subclasses to supply.
 */
package com.miui.zeus.mimo.sdk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public abstract class GoldInterstitialTemplateView extends InterstitialTemplateView {

    /**
     * The static redirect handed to every PatchProxy.proxy call in this class; the anonymous
     * listener below keeps a separate field of its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The running gold animator, or null. It is replaced on each bind that reaches the animation
     * step, and cleared when the view is detached.
     */
    private ValueAnimator goldAnimator;

    public GoldInterstitialTemplateView(Context context) {
        super(context);
    }

    public GoldInterstitialTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoldInterstitialTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void layoutForOrientation(int orientation, InterstitialResType resType) {
        // Only the orientation is stored, and the resource type is ignored here.
        this.orientation = orientation;
    }

    /**
     * This is the bob distance in pixels. Without a proxy result it is 30 dp converted to pixels,
     * for example 90 px at a density of 3.
     */
    public int getGoldViewTranslationValue() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 598, new Class[0], Integer.TYPE);
        return proxy.isSupported ? (Integer) proxy.result : AndroidUtils.dp2px(getContext(), 30.0f);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 597, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The animator is cancelled and dropped after the superclass detach, so an infinitely
        // repeating animation does not keep running for a view that has left the window.
        super.onDetachedFromWindow();
        ValueAnimator valueAnimator = this.goldAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.goldAnimator = null;
        }
    }

    @Override
    public void bindAdInfo(BaseAdInfo baseAdInfo) {
        int width;
        // A supported proxy result skips the whole bind, including the sizing, the promotion
        // controller and the animation.
        if (PatchProxy.proxy(new Object[]{baseAdInfo}, this, changeQuickRedirect, false, 596, new Class[]{BaseAdInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        InterstitialResType resType = InterstitialResType.typeOf(baseAdInfo);
        View imageVideoContainer = getImageVideoContainer();
        int height = 0;
        if (imageVideoContainer != null) {
            // The height follows the measured width, which is 0 if the container has not been
            // measured yet. For example, a width of 600 gives 400 for a 3:2 resource, and 600*9/16
            // = 337.5 truncated to 337 for anything else.
            width = imageVideoContainer.getMeasuredWidth();
            // 3:2 resources keep a 3:2 box, everything else is laid out as 16:9
            height = resType == InterstitialResType.TYPE_3X2 ? (width * 2) / 3 : (width * 9) / 16;
            ViewGroup.LayoutParams layoutParams = imageVideoContainer.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageVideoContainer.setLayoutParams(layoutParams);
        } else {
            // With no container, width and height both stay 0, and the background block below is
            // skipped as well.
            width = 0;
        }
        if (imageVideoContainer != null) {
            // The video background is given exactly the same size as the image or video box.
            View videoBackgroundView = getVideoBackgroundView();
            if (videoBackgroundView != null) {
                ViewGroup.LayoutParams backgroundParams = videoBackgroundView.getLayoutParams();
                backgroundParams.width = width;
                backgroundParams.height = height;
                videoBackgroundView.setLayoutParams(backgroundParams);
            }
        }
        // A new promotion controller is created and started on every bind, using whatever
        // promotionClickListener is set at that moment.
        InterstitialPromotionController interstitialPromotionController = new InterstitialPromotionController(getContext(), this, baseAdInfo);
        interstitialPromotionController.setPromotionClickListener(this.promotionClickListener);
        interstitialPromotionController.start();
        final ImageView goldLeftView = getGoldLeftView();
        final ImageView goldRightView = getGoldRightView();
        // Both gold views are needed for the animation. The defaults at the end of this class
        // return null, so without overrides the bind ends here, after the sizing and the promotion
        // setup.
        if (goldLeftView == null || goldRightView == null) {
            return;
        }
        final int goldViewTranslationValue = getGoldViewTranslationValue();
        // A zero or negative distance skips the animation, and any animator from an earlier bind
        // stays untouched.
        if (goldViewTranslationValue <= 0) {
            return;
        }
        // The previous animator is cancelled before it is replaced, so rebinding never leaves two
        // animators moving the same views.
        ValueAnimator valueAnimator = this.goldAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // The value runs from 0 to the distance over one second, then back again, repeating
        // without end until it is cancelled.
        this.goldAnimator = ValueAnimator.ofInt(0, goldViewTranslationValue);
        this.goldAnimator.setDuration(1000L);
        this.goldAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.goldAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.goldAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 599, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                    return;
                }
                int translation = (Integer) animator.getAnimatedValue();
                goldLeftView.setTranslationY(translation);
                // When reversed, the right view mirrors the left one. With a distance of 90 and a
                // current value of 30, the left view sits at 30 and the right view at 60.
                goldRightView.setTranslationY(isTranslationReversed() ? goldViewTranslationValue - translation : translation);
            }
        });
        this.goldAnimator.start();
    }

    /**
     * Both width getters return 0 here, so any real width has to come from a subclass.
     */
    @Override
    public int getPortraitWidth(InterstitialResType interstitialResType) {
        return 0;
    }

    @Override
    public int getLandscapeWidth(InterstitialResType interstitialResType) {
        return 0;
    }

    /**
     * Each of these view getters returns null, so the base template supplies none of these views.
     */
    @Override
    public MimoTemplateMarkView getMarkView() {
        return null;
    }

    @Override
    public View getTopOtherView() {
        return null;
    }

    @Override
    public ViewFlipper getAppIconView() {
        return null;
    }

    @Override
    public MimoTemplateAppInfoView getAppInfoView() {
        return null;
    }

    @Override
    public InterstitialSkipCountDownView getSkipCountDownView() {
        return null;
    }

    @Override
    public ViewGroup getBottomContentView() {
        return null;
    }

    public ViewGroup getContentLayout() {
        return null;
    }

    public ImageView getGoldLeftView() {
        return null;
    }

    public ImageView getGoldRightView() {
        return null;
    }

    /**
     * The default is true, so unless a subclass overrides it the two gold views move in opposite
     * directions.
     */
    public boolean isTranslationReversed() {
        return true;
    }
}
