/*
 * Abstract RelativeLayout base for interstitial ad templates that fills in the
 * InterstitialViewContract with shared layout and view-building logic. Subclasses supply the
 * actual child views through initViews and the contract getters. After inflation the base class
 * runs initViews and then rounds the corners of the ad container and app icon.
 * layoutForOrientation records the orientation and sizes the containers, and bindAdInfo then fits
 * the media container to the creative's aspect ratio and binds a fresh
 * InterstitialPromotionController. Most methods first ask PatchProxy and, when it reports the call
 * as supported, return its result instead of running their own body.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialFullScreenEndPageView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.MiMoTemplateImageView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo_1011.strings.codec.StringDecoder;

public abstract class InterstitialTemplateView extends RelativeLayout implements InterstitialViewContract {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only by layoutForOrientation and read by getVideoView through getScreenOrientation; it
     * stays 0 until layoutForOrientation has run.
     */
    public int orientation;
    public TemplateVideoView videoView;
    public ImageView imageView;
    public ImageView bgImageView;
    /**
     * Stored by setOnPromotionViewClickListener and handed over only when bindAdInfo creates its
     * controller, so it must be set before binding to take effect.
     */
    public InterstitialPromotionController.PromotionClickListener promotionClickListener;

    public InterstitialTemplateView(Context context) {
        super(context);
    }

    public InterstitialTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Derives the media container height from its current measured width. For a measured width of
     * 900, TYPE_3X2 gives 600, TYPE_9X16 gives 1600, and any other type is treated as 16:9, giving
     * 506 because integer division drops the fraction. If the container has not been measured yet,
     * its width is 0 and both dimensions become 0. A new promotion controller is built on every
     * call.
     */
    @Override
    public void bindAdInfo(BaseAdInfo baseAdInfo) {
        if (PatchProxy.proxy(new Object[]{baseAdInfo}, this, changeQuickRedirect, false, 590, new Class[]{BaseAdInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        View adImageOrVideoContainer = getImageVideoContainer();
        if (adImageOrVideoContainer != null) {
            InterstitialResType mType = InterstitialResType.typeOf(baseAdInfo);
            ViewGroup.LayoutParams layoutParams = adImageOrVideoContainer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int measuredWidth = adImageOrVideoContainer.getMeasuredWidth();
            if (mType == InterstitialResType.TYPE_3X2) {
                layoutParams.width = measuredWidth;
                layoutParams.height = measuredWidth * 2 / 3;
            } else if (mType == InterstitialResType.TYPE_9X16) {
                layoutParams.width = measuredWidth;
                layoutParams.height = measuredWidth * 16 / 9;
            } else {
                layoutParams.width = measuredWidth;
                layoutParams.height = measuredWidth * 9 / 16;
            }
            adImageOrVideoContainer.setLayoutParams(layoutParams);
        }
        // The controller receives this view as its contract and the listener as it is at this
        // moment, so replacing the listener later does not reach an existing controller.
        InterstitialPromotionController interstitialPromotionController = new InterstitialPromotionController(getContext(), this, baseAdInfo);
        interstitialPromotionController.setOnPromotionViewClickListener(promotionClickListener);
        interstitialPromotionController.bind();
    }

    public abstract void initViews();

    public boolean isFullScreenVideo() {
        return false;
    }

    public abstract int getPortraitWidth(InterstitialResType mType);

    public abstract int getLandscapeWidth(InterstitialResType mType);

    /**
     * Clips both the app icon view and the icon image view to a rounded rectangle using
     * getAppIconRoundingRadius. A null view is skipped, and getIconImageView returns null here
     * unless a subclass overrides it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applyAppIconOutline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 585, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View appIconView = getAppIconView();
        if (appIconView != null) {
            appIconView.setOutlineProvider(new RoundRectOutlineProvider(getAppIconRoundingRadius()));
            appIconView.setClipToOutline(true);
        }
        ImageView iconImageView = getIconImageView();
        if (iconImageView != null) {
            iconImageView.setOutlineProvider(new RoundRectOutlineProvider(getAppIconRoundingRadius()));
            iconImageView.setClipToOutline(true);
        }
    }

    /**
     * Unlike the standard View.getRootView, which walks up to the top of the window hierarchy,
     * this returns getRootViewGroup, which is this template itself unless a subclass overrides it.
     */
    @Override
    public View getRootView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 595, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return getRootViewGroup();
    }

    @Override
    public ViewGroup getRootViewGroup() {
        return this;
    }

    /**
     * This getter and the following ones default to null for templates without such a view, and
     * callers such as layoutForOrientation skip the matching step when they see null.
     */
    @Override
    public InterstitialFullScreenEndPageView getEndPageView() {
        return null;
    }

    @Override
    public ViewGroup getMainPageView() {
        return null;
    }

    @Override
    public View getTopOtherView() {
        return null;
    }

    @Override
    public MimoTemplateVideoTipsView getVideoTipsView() {
        return null;
    }

    @Override
    public ImageView getVideoBackgroundView() {
        return null;
    }

    @Override
    public ImageView getIconImageView() {
        return null;
    }

    /**
     * Rounds the ad container with a fixed 6.54dp radius, which is smaller than the 13.1dp app
     * icon radius.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applyAdContainerOutline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 584, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View adContainer = getAdContainer();
        if (adContainer != null) {
            adContainer.setOutlineProvider(new RoundRectOutlineProvider(AndroidUtils.dp2px(getContext(), 6.54f)));
            adContainer.setClipToOutline(true);
        }
    }

    @Override
    public int getAppIconRoundingRadius() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 589, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return AndroidUtils.dp2px(getContext(), 13.1f);
    }

    /**
     * Builds the picture views once. The container is cleared, then a center-cropped background
     * image is added under the main image, both filling the container. The main image is tagged
     * with the picture click-area type. Returns null when the subclass has no media container.
     */
    @Override
    public ImageView getImageView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 587, new Class[0], ImageView.class);
        if (result.isSupported) {
            return (ImageView) result.result;
        }
        ViewGroup adImageOrVideoContainer = getImageVideoContainer();
        if (adImageOrVideoContainer == null) {
            return null;
        }
        if (imageView == null) {
            imageView = new MiMoTemplateImageView(getContext());
            imageView.setTag(ResourceHelper.getId(StringDecoder.decode(new byte[]{}, "")), ClickAreaType.TYPE_PICTURE.getTag());
            bgImageView = new ImageView(getContext());
            bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // getVideoView clears this same container, so whichever of the two getters builds its
            // views last is the only one left on screen, and bgImageView then points at that
            // getter's background.
            adImageOrVideoContainer.removeAllViews();
            adImageOrVideoContainer.addView(bgImageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adImageOrVideoContainer.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        return imageView;
    }

    /**
     * Null until getImageView or getVideoView has created the background view.
     */
    @Override
    public ImageView getImageVideoContainerBgView() {
        return bgImageView;
    }

    /**
     * Builds the video view once, using the same background-plus-content stacking as getImageView.
     * The orientation it passes is the field's value at creation time, so layoutForOrientation
     * needs to run first. The click-area type is full-video only when a subclass reports a
     * full-screen video.
     */
    @Override
    public TemplateVideoView getVideoView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 586, new Class[0], TemplateVideoView.class);
        if (result.isSupported) {
            return (TemplateVideoView) result.result;
        }
        ViewGroup adImageOrVideoContainer = getImageVideoContainer();
        if (adImageOrVideoContainer == null) {
            return null;
        }
        if (videoView == null) {
            videoView = new TemplateVideoView(getContext());
            videoView.setRootBackgroundColor(Color.TRANSPARENT);
            videoView.setScreenOrientation(getScreenOrientation());
            videoView.setClickAreaType(isFullScreenVideo() ?
                    ClickAreaType.TYPE_FULL_VIDEO :
                    ClickAreaType.TYPE_VIDEO);
            bgImageView = new ImageView(getContext());
            bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adImageOrVideoContainer.removeAllViews();
            adImageOrVideoContainer.addView(bgImageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adImageOrVideoContainer.addView(videoView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        return videoView;
    }

    /**
     * initViews has to run first so that the subclass getters used by the outline steps can find
     * their views. The outline calls themselves are not guarded by an API level check here.
     */
    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 583, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onFinishInflate();
        initViews();
        applyAdContainerOutline();
        applyAppIconOutline();
    }

    /**
     * After the normal measure pass, shrinks the brand TextView to its text width when the text is
     * narrower than the space it was given. The full text is read from the view's tag as a String.
     * For example, if the text measures 120px and the view was measured at 300px, the width
     * becomes 120 and the weight becomes 0, so the LinearLayout stops stretching it. Any missing
     * piece, or zero-size specs, leaves the layout unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 588, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int containerHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (containerWidth > 0 && containerHeight > 0) {
            LinearLayout brandViewContainer = getBrandViewContainer();
            if (brandViewContainer == null) {
                return;
            }
            TextView brandTextView = getBrandView();
            if (brandTextView == null) {
                return;
            }
            Object brandTextTag = brandTextView.getTag();
            if (!(brandTextTag instanceof String)) {
                return;
            }
            float brandTextMeasureWidth = measureTextWidth(brandTextView, (String) brandTextTag);
            // The cast assumes the brand view's parent is a LinearLayout, which is the case
            // because it sits inside getBrandViewContainer.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) brandTextView.getLayoutParams();
            if (brandTextMeasureWidth < brandTextView.getMeasuredWidth()) {
                layoutParams.width = (int) brandTextMeasureWidth;
                layoutParams.weight = 0;
            }
            brandTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses the TextView's own Paint so that the width reflects its text size and typeface. A null
     * view or paint yields 0.
     */
    public float measureTextWidth(TextView textView, String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{textView, text}, this, changeQuickRedirect, false, 592, new Class[]{TextView.class, String.class}, Float.TYPE);
        if (result.isSupported) {
            return (Float) result.result;
        }
        if (textView == null) {
            return 0f;
        }
        Paint brandTextPaint = textView.getPaint();
        if (null == brandTextPaint) {
            return 0f;
        }

        return brandTextPaint.measureText(text);
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the template keeps its space in the layout.
     */
    @Override
    public void setVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 593, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Records the orientation and sets the ad container width from the subclass's per-type
     * portrait or landscape width. Any value other than portrait takes the landscape width, but
     * the video background and tips steps test for landscape explicitly, so an undefined
     * orientation gets landscape container width with portrait child layout.
     */
    @Override
    public void layoutForOrientation(int orientation, InterstitialResType type) {
        if (PatchProxy.proxy(new Object[]{new Integer(orientation), type}, this, changeQuickRedirect, false, 591, new Class[]{Integer.TYPE, InterstitialResType.class}, Void.TYPE).isSupported) {
            return;
        }
        this.orientation = orientation;
        View container = getAdContainer();
        if (null == container) {
            return;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (null == lp) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = getPortraitWidth(type);
        } else {
            lp.width = getLandscapeWidth(type);
        }
        container.setLayoutParams(lp);
        View videoContainer = getVideoBackgroundView();
        if (null != videoContainer) {
            ViewGroup.LayoutParams childLp = videoContainer.getLayoutParams();
            // In landscape the video background fills the height and wraps its width; in portrait
            // it fills the width and wraps its height.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                childLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                childLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                childLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                childLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            videoContainer.setLayoutParams(childLp);
        }
        MimoTemplateVideoTipsView videoTipsView = getVideoTipsView();
        if (null != videoTipsView) {
            View tipsView = videoTipsView.getContainerView();
            if (null != tipsView) {
                RelativeLayout.LayoutParams childLp = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
                // Landscape tips width scales with the screen: a 1080px screen gives 1080*960/2340
                // = 443px.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    childLp.width = AndroidUtils.getScreenWidth(getContext()) * 960 / 2340;
                } else {
                    // Portrait anchors the tips to the bottom center with 21.8dp side margins and
                    // a 60dp bottom margin, replacing any centered placement.
                    childLp.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    childLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    childLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    childLp.rightMargin = AndroidUtils.dp2px(getContext(), 21.8f);
                    childLp.leftMargin = AndroidUtils.dp2px(getContext(), 21.8f);
                    childLp.bottomMargin = AndroidUtils.dp2px(getContext(), 60f);
                }
                tipsView.setLayoutParams(childLp);
            }
        }
    }

    public int getScreenOrientation() {
        return orientation;
    }


    /**
     * Reports only that a video view exists and is not in picture mode; it does not query whether
     * playback is actually running.
     */
    @Override
    public boolean isVideoPlaying() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 594, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return videoView != null && !videoView.isPicMode();
    }

    @Override
    public void setOnPromotionViewClickListener(InterstitialPromotionController.PromotionClickListener listener) {
        this.promotionClickListener = listener;
    }
}
