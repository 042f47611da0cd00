/*
 * Hosts one rewarded ad inside a FrameLayout: builds the ad's template views, binds ad data to
 * them, and routes their taps through dispatchClick to a shared CommonActionHandler. Progress
 * comes in two ways: video callbacks through onVideoProgressUpdate, or a picture countdown through
 * startPictureLooper. Both feed updateProgress, which runs the skip countdown and grants the
 * reward at 30 seconds for ads longer than that. The flags isEnded, videoFinished, picFinished and
 * playMode are shared by onPlayComplete, onPicEnd, handleSkip and onAdPlayStart, and they decide
 * which listener callbacks fire before the end page or close. Call setDownloadListener and
 * setRewardViewCreateListener before setAdInfo, and call setAdInfo before pause, resume or any
 * click. showEndPage swaps the main page for an end page with swipeable screenshot cards, and a
 * timer replays a synthetic swipe gesture on them.
 */
package com.miui.zeus.mimo.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.miui.zeus.mimo.sdk.action.CommonActionHandler;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateEType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplatePType;
import com.miui.zeus.mimo.sdk.ad.reward.recycler.RewardTemplateRecyclerAdapter;
import com.miui.zeus.mimo.sdk.ad.reward.recycler.RewardTemplateRecyclerItemView;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardShakeView;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateHorizontalImgP1View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateImgP1View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplatePSkipCountDownView;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardVideoTipsNewView;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardVideoTipsView;
import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.common.ClickMeasureHelper;
import com.miui.zeus.mimo.sdk.download.AutoDownloadController;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.BitmapUtil;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;
import com.miui.zeus.mimo.sdk.view.card.CardConfig;
import com.miui.zeus.mimo.sdk.view.card.CardItemTouchHelperCallback;
import com.miui.zeus.mimo.sdk.view.card.CardLayoutManager;
import com.miui.zeus.mimo.sdk.view.card.OnSwipeListener;
import com.miui.zeus.xiaomivideo.ZeusPlayer;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import mimo_1011.string.codec.StringDecoder;

/**
 * Reward ad view that is also the video callback target and a registry listener. Almost every
 * method first asks PatchProxy.proxy with its own numeric id; when the result reports isSupported,
 * that result is returned and the rest of the method is skipped.
 */
public class RewardVideoAdView extends FrameLayout implements RewardAdView, BaseVideoAdView.VideoAdListener, Listener {
    /**
     * Read by PatchProxy.proxy in every method of this class; while it holds no redirect, each
     * method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "";
    /**
     * Set only by setAdInfo; most methods dereference it without a null check, so they must not
     * run before setAdInfo.
     */
    private BaseAdInfo adInfo;
    private String adId;
    /**
     * Root template chosen from the ad; resume and trackEvent dereference it directly, so both
     * need setAdInfo to have run first.
     */
    private RewardTemplateView templateView;
    private EndPageTemplateView endPageView;
    private RewardTemplatePType templateType;
    private RewardTemplateEType endPageType;
    /**
     * Created and started in setAdInfo, used for auto-download clicks from the video tips overlay,
     * and destroyed and nulled in destroy.
     */
    private AutoDownloadController autoDownloadController;
    /**
     * Created lazily by setupDownloadGuide and reused; dispatchClick and destroy dismiss it.
     */
    private DownloadProgressHelper downloadGuide;

    /**
     * Runs every ad click; its isHandling flag blocks new dispatches and guide bubbles while a
     * click is in progress.
     */
    private CommonActionHandler<BaseAdInfo> actionHandler;
    /**
     * Nulled right after release in onPlayComplete, handleSkip, onPicEnd, dismissAd and destroy,
     * so the many later null checks skip a released player.
     */
    private VideoTemplateView videoView;
    private View volumeButton;
    private ProgressBar progressBar;
    /**
     * Receives the once-only notifications (reward, complete, skip, picture end) plus present,
     * click, pause and dismiss events.
     */
    private RewardAdViewListener adViewListener;
    private ScreenshotCarousel screenshotCarousel;
    /**
     * Non-null only for picture templates after startPictureLooper; the dialogs and overlay pause
     * and resume it alongside the video.
     */
    private PictureCountDownTimer pictureLooper;
    private ViewGroup topCardLayout;
    /**
     * Copied from the ad in setAdInfo; updateProgress drops the top card in only when this is
     * true.
     */
    private boolean showTopCard;
    private RewardTemplatePSkipCountDownView skipCountDownView;
    private RewardShakeView shakeView;
    /**
     * Kept so a mute state set before setAdInfo is still applied when the video view is wired up.
     */
    private boolean muted;
    /**
     * Replaced on each guide swipe; destroy cancels and clears the listeners of whichever animator
     * was created last.
     */
    private ValueAnimator swipeAnimator;
    /**
     * First card item found in the end-page recycler; the swipe guide does nothing while it is
     * null.
     */
    private RewardTemplateRecyclerItemView recyclerItemView;
    private BaseMimoDownloadListener downloadListener;
    /**
     * Last progress and total from updateProgress, in milliseconds; they drive isShowSkipButton
     * and the skip event payload.
     */
    private long playedMillis;
    private long totalMillis;

    /**
     * Set by onPlayComplete, onPicEnd, onAdPlayStart and the 30-second check; cleared only by
     * onVideoStart and onPicMode.
     */
    private boolean isEnded; // 标记已达到激励条件
    private boolean videoFinished; // 标记视频播放到达末尾
    private boolean picFinished; // 标记图片轮播到达末尾
    /**
     * Set by showEndPage and never cleared; it picks end-page or main-page views and payload
     * labels, and blocks reward dialogs once the end page is up.
     */
    private boolean endPageShown;
    /**
     * These four flags guard notifyVideoComplete, notifyVideoSkip, notifyReward and notifyPicAdEnd
     * so each listener callback fires at most once.
     */
    private boolean videoCompleted;
    private boolean videoSkipped;
    private boolean rewardGiven;
    private boolean picAdEnded;

    /**
     * Set from the ad in setAdInfo and replaced on configuration changes; it sizes dialogs and
     * card margins.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Stays 0 until onVideoStart or onPicMode runs; with 0, handleSkip's per-mode branch notifies
     * nothing before showing the end page.
     */
    private int playMode; // 1:视频广告 2:图片广告

    /**
     * Reward success or failure dialog; it auto-dismisses through dismissTask.
     */
    private Dialog tipsDialog;
    /**
     * Retain dialog shown on skip before the reward; resume leaves playback paused while it is
     * showing.
     */
    private Dialog popupDialog;
    /**
     * Drives the repeating swipe guide on the end-page cards; stopSwipeTimer cancels it.
     */
    private final RepeatingTimer timer = new RepeatingTimer();
    /**
     * Main-page root, also used as the click-measure root and the tracking source before the end
     * page appears.
     */
    private EventRecordRelativeLayout rootLayout;
    /**
     * Visible while the main page is active; onBackPressed checks it to decide whether to close.
     */
    private ViewGroup mainPageView;
    private ViewGroup endPageContainer;
    /**
     * Pending auto-dismiss of tipsDialog; destroy removes it from the main handler.
     */
    private Runnable dismissTask;

    /**
     * Install-guide bubble for the ad; set to null whenever it is dismissed by a click, the end
     * page, or the timed dismiss task.
     */
    private InstallGuideToast installGuideToast;
    /**
     * Posted 6000 ms after setAdInfo; nulling the field afterwards makes every later dismiss site
     * skip it.
     */
    private Runnable installGuideDismissTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1149, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (installGuideToast != null) {
                installGuideToast.dismiss();
                installGuideToast = null;
            }
        }
    };
    /**
     * Posted 2000 ms after setAdInfo; it shows nothing if the bubble was already cleared or the
     * context is not an Activity.
     */
    private Runnable installGuideShowTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1150, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (getContext() instanceof Activity && installGuideToast != null) {
                installGuideToast.show((Activity) getContext(), adInfo, templateView, null);
            }
        }
    };
    /**
     * Posted 3000 ms after setAdInfo when there is a video; updateProgress cancels it on the first
     * tick, so the 3000 ms toast appears only if no progress arrives first.
     */
    private Runnable toastTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1151, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (getContext() != null) {
                ToastUtils.showWithDuration(StringDecoder.decode(new byte[]{}, ""), 3000);
            }
        }
    };

    public RewardVideoAdView(@NonNull Context context) {
        this(context, null);
    }

    public RewardVideoAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here and builds nothing; all views and handlers are created in
     * setAdInfo.
     */
    public RewardVideoAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据横竖屏配置大小
     *
     * @param dialog 被配置的对话框
     */
    private void setDialogAttributes(@NonNull Dialog dialog) {
        // Sizes a dialog to the screen less 20 dp on each side, with height wrapping its content;
        // it returns quietly if the dialog has no window or attributes.
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1088, new Class[]{Dialog.class}, Void.TYPE).isSupported) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes == null) {
            return;
        }
        // A landscape ad takes the screen height as its base. Example: with a base of 1080 px and
        // 20 dp equal to 60 px, the width is 1080 - 120 = 960 px.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            attributes.width = AndroidUtils.getScreenHeight(getContext()) - 2 * AndroidUtils.dp2px(getContext(), 20f);
        } else {
            attributes.width = AndroidUtils.getScreenWidth(getContext()) - 2 * AndroidUtils.dp2px(getContext(), 20f);
        }
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * Builds the whole view from the ad. It creates the template, registers with ListenerRegistry,
     * starts auto-download, creates the action handler, then binds the end page, top card, bottom
     * card, overlays, video, skip, shake and carousel. Last it sets orientation and fires the
     * create listener. For image templates that have no images at all, it closes the ad and
     * returns before initEndPage and the create listener run.
     */
    @Override
    public void setAdInfo(BaseAdInfo adInfo, String adId) {
        if (PatchProxy.proxy(new Object[]{adInfo, adId}, this, changeQuickRedirect, false, 1075, new Class[]{BaseAdInfo.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.adInfo = adInfo;
        this.adId = adId;
        // A vertical ad is portrait and anything else is landscape; dialogs, card margins and
        // applyScreenOrientation later use this value.
        if (adInfo.isVerticalAd()) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        // 模版 view
        templateType = RewardTemplatePType.typeOf(this.adInfo);
        // The template type is picked from the ad data, and it also chooses the end-page type a
        // few lines below.
        templateView = templateType.newTemplateView(this);
        rootLayout = templateView.getRootView();
        // The template root becomes the only child of this FrameLayout.
        addView(rootLayout);

        // Registers this view so broadcast onAdPlayStart calls reach it; onAdPlayStart ignores ids
        // other than this view's adId.
        ListenerRegistry.getInstance().addListener(this);

        // 初始化自动下载控制器
        autoDownloadController = new AutoDownloadController(getContext());
        autoDownloadController.start();

        // action handler
        actionHandler = new CommonActionHandler<>(getContext());
        // Reads the download listener as it is now, so setDownloadListener must be called before
        // setAdInfo for the handler to receive it.
        actionHandler.setDownloadListener(downloadListener);
        // Reward results are reported by the action handler; both callbacks do nothing once the
        // end page is showing.
        actionHandler.setRewardCallback(new CommonActionHandler.RewardCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRewardFailed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1147, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Failure shows the failure dialog only; it changes no reward flags.
                if (!endPageShown) {
                    showRewardResultDialog(false);
                }
            }

            @Override
            public void onRewardSuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1146, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (!endPageShown) {
                    // Success takes the same path as a broadcast for this ad: it sets isEnded and
                    // swaps the countdown for the reward tip, then notifies the reward and shows
                    // the success dialog, which opens the end page after 2000 ms.
                    onAdPlayStart(RewardVideoAdView.this.adId);
                    notifyReward();
                    showRewardResultDialog(true);
                }
            }
        });

        // 终点页
        endPageContainer = templateView.getEndPageView();
        endPageType = templateType.getRewardTemplateEType(this.adInfo);
        endPageView = endPageType.newTemplateView(endPageContainer);
        endPageContainer.removeAllViews();
        endPageContainer.addView(endPageView.getRootView());
        endPageContainer.setVisibility(GONE);
        // getClickAreaListener returns a new listener that calls dispatchClick, so every view
        // bound this way shares the same click rules.
        endPageContainer.setOnClickListener(getClickAreaListener());
        // 主页面
        mainPageView = templateView.getMainPageView();
        if (mainPageView != null) {
            mainPageView.setVisibility(VISIBLE);
        }
        // 顶部卡片
        topCardLayout = templateView.getTCardLayout();
        if (topCardLayout != null) {
            showTopCard = this.adInfo.isShowTopCard();
            topCardLayout.setVisibility(GONE);
            topCardLayout.setOnClickListener(getClickAreaListener());
        }
        // 顶部卡片图标
        ImageView tCardIconView = templateView.getTCardAppIconView();
        if (tCardIconView != null) {
            loadAppIcon(tCardIconView);
            tCardIconView.setOnClickListener(getClickAreaListener());
        }
        TextView tCardBrandView = templateView.getTCardBrandView();
        if (tCardBrandView != null) {
            // getBrandText falls back from app name to title, summary and brand, and the view
            // hides when every one of them is empty.
            tCardBrandView.setVisibility(TextUtils.isEmpty(getBrandText()) ? GONE : VISIBLE);
            // The brand text is also stored as the view's tag.
            tCardBrandView.setTag(getBrandText());
            tCardBrandView.setText(getBrandText());
            tCardBrandView.setOnClickListener(getClickAreaListener());
        }
        TextView tCardSummaryView = templateView.getTCardSummaryView();
        if (tCardSummaryView != null) {
            tCardSummaryView.setVisibility(TextUtils.isEmpty(getSummaryText()) ? GONE : VISIBLE);
            tCardSummaryView.setText(getSummaryText());
            tCardSummaryView.setOnClickListener(getClickAreaListener());
        }
        DownloadBtnView tCardDownloadView = templateView.getTCardDownloadView();
        if (tCardDownloadView != null) {
            tCardDownloadView.bind(this.adInfo, true, true);
            tCardDownloadView.setOnClickListener(getClickAreaListener());
        }
        View bRCardLayout = templateView.getBRCardLayout();
        if (bRCardLayout != null) {
            bRCardLayout.setVisibility(VISIBLE);
            bRCardLayout.setOnClickListener(getClickAreaListener());
        }
        // 底部卡片下载按钮
        DownloadBtnView brCardDownloadView = templateView.getBRCardDownloadView();
        if (brCardDownloadView != null) {
            brCardDownloadView.bind(this.adInfo, false, true);
            brCardDownloadView.setOnClickListener(getClickAreaListener());
            // The bottom download button goes straight to performAdClick after clearing the
            // install-guide bubble, so dispatchClick's overlay and disabled-area checks do not
            // apply to it.
            brCardDownloadView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1158, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (installGuideToast != null) {
                        installGuideToast.dismiss();
                        installGuideToast = null;
                    }
                    performAdClick(v);
                }
            });
        }
        // 下载引导提示
        if (tCardDownloadView != null && brCardDownloadView != null) {
            if (tCardDownloadView.isGuideEnabled(this.adInfo) && brCardDownloadView.isGuideEnabled(this.adInfo)) {
                setupDownloadGuide(tCardDownloadView, true);
                setupDownloadGuide(brCardDownloadView, false);
            } else {
                if (downloadGuide != null) {
                    // 清除已有下载引导
                    downloadGuide.dismiss();
                }
            }
        } else {
            setupDownloadGuide(tCardDownloadView, true);
            setupDownloadGuide(brCardDownloadView, false);
        }
        // 底部卡片图标
        ImageView brCardIconView = templateView.getBRCardAppIconView();
        if (brCardIconView != null) {
            loadAppIcon(brCardIconView);
            brCardIconView.setOnClickListener(getClickAreaListener());
        }
        TextView brCardBrandView = templateView.getBRCardBrandView();
        if (brCardBrandView != null) {
            brCardBrandView.setVisibility(TextUtils.isEmpty(getBrandText()) ? GONE : VISIBLE);
            brCardBrandView.setTag(getBrandText());
            brCardBrandView.setText(getBrandText());
            brCardBrandView.setOnClickListener(getClickAreaListener());
        }
        TextView brCardSummaryView = templateView.getBRCardSummaryView();
        if (brCardSummaryView != null) {
            brCardSummaryView.setVisibility(TextUtils.isEmpty(getSummaryText()) ? GONE : VISIBLE);
            brCardSummaryView.setText(getSummaryText());
            brCardSummaryView.setOnClickListener(getClickAreaListener());
        }
        MimoTemplateMarkView brCardMarkView = templateView.getBRCardMarkView();
        if (brCardMarkView != null) {
            // The tag view hides when the app has no tags.
            brCardMarkView.setVisibility(this.adInfo.getAppTags().isEmpty() ? GONE : VISIBLE);
            brCardMarkView.setMark(this.adInfo.getAppTags());
            brCardMarkView.setOnClickListener(getClickAreaListener());
        }
        MimoTemplateScoreView brCardScoreView = templateView.getBRCardScoreView();
        if (brCardScoreView != null) {
            brCardScoreView.setScore(this.adInfo.getAppRatingScore(), this.adInfo.getAppCommentNum());
            brCardScoreView.setOnClickListener(getClickAreaListener());
        }
        MimoTemplateVideoTipsView videoTipsView = templateView.getVideoTipsView();
        if (videoTipsView != null) {
            // The full-video tips overlay starts hidden; dispatchClick shows it and pauses
            // playback.
            videoTipsView.setVisibility(GONE);
            videoTipsView.setAdInfo(this.adInfo);
            videoTipsView.setOnDismissListener(new MimoTemplateVideoTipsView.OnDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDismiss() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1170, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Closing the overlay undoes what dispatchClick did: it resumes video and
                    // pictures and shows the bottom content again.
                    BaseVideoAdView videoView = templateView.getVideoView();
                    if (videoView != null) {
                        videoView.resume();
                    }
                    if (pictureLooper != null) {
                        pictureLooper.resume();
                    }
                    View contentLayout = templateView.getBRContentLayout();
                    if (contentLayout != null) {
                        contentLayout.setVisibility(VISIBLE);
                    }
                }
            });
            videoTipsView.setOnItemClickListener(new MimoTemplateVideoTipsView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onQuitClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1179, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Quitting only records the event; it does not close the ad.
                    trackEvent(AdEvent.CONFIRM_POPUP_WINDOW_QUIT, null);
                }

                @Override
                public void onDownloadClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1180, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    BaseAdInfo info = RewardVideoAdView.this.adInfo;
                    if (info == null) {
                        return;
                    }
                    // The click rule comes from the tapped view's area type. No-auto-download
                    // re-shows the download guides and then clicks. Auto-download clicks only if
                    // the controller accepts the tap. Any other type does nothing.
                    ClickEventType clickEventType = info.typeOf(ViewHelper.getClickAreaType(v));
                    if (clickEventType == ClickEventType.CLICK_NO_AUTO_DOWNLOAD) {
                        DownloadBtnView tCardDownloadView = templateView.getTCardDownloadView();
                        if (tCardDownloadView != null) {
                            setupDownloadGuide(tCardDownloadView, true);
                        }
                        DownloadBtnView brCardDownloadView = templateView.getBRCardDownloadView();
                        if (brCardDownloadView != null) {
                            setupDownloadGuide(brCardDownloadView, false);
                        }
                        performAdClick(v);
                    } else if (clickEventType == ClickEventType.CLICK_AUTO_DOWNLOAD) {
                        if (autoDownloadController != null) {
                            if (autoDownloadController.handleClick(v, RewardVideoAdView.this.adInfo, false, null)) {
                                performAdClick(v);
                            }
                        }
                    }
                }

                @Override
                public void onContentClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1178, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    performAdClick(v);
                }

                @Override
                public void onPrivacyClick(View v, String url) {
                    if (PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 1181, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // These three links only open their URL and do not count as ad clicks.
                    UrlOpener.open(v.getContext(), url);
                }

                @Override
                public void onPermissionClick(View v, String url) {
                    if (PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 1182, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    UrlOpener.open(v.getContext(), url);
                }

                @Override
                public void onIntroductionClick(View v, String url) {
                    if (PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 1183, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    UrlOpener.open(v.getContext(), url);
                }
            });
        }
        // dsp
        TextView dspView = templateView.getDspView();
        if (dspView != null) {
            dspView.setText(this.adInfo.getAdMarkSpannable());
            dspView.setOnClickListener(getClickAreaListener());
        }
        // 六要素
        MimoTemplateSixElementsView sixElementsView = templateView.getSixElementsView();
        if (sixElementsView != null) {
            sixElementsView.setData(this.adInfo.getAppName(), this.adInfo.getAppDeveloper(), this.adInfo.getAppVersion(),
                    this.adInfo.getAppPrivacy(), this.adInfo.getAppPermission(), this.adInfo.getAppIntroduction(), false);
            // INVISIBLE rather than GONE keeps the six-elements space in the layout when elements
            // are off.
            sixElementsView.setVisibility(this.adInfo.isUseAppElements() ? VISIBLE : INVISIBLE);
            sixElementsView.setOnItemClickListener(new MimoTemplateSixElementsView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPrivacyClick(View v, String url) {
                    if (PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 1184, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    UrlOpener.open(v.getContext(), url);
                }

                @Override
                public void onIntroductionClick(View v, String url) {
                    if (PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 1186, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    UrlOpener.open(v.getContext(), url);
                }

                @Override
                public void onPermissionClick(View v, String url) {
                    if (PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 1185, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    UrlOpener.open(v.getContext(), url);
                }
            });
        }

        // 静音
        volumeButton = templateView.getVolumeBtnView();
        if (volumeButton != null) {
            volumeButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1187, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (videoView != null) {
                        // Toggles from the player's current mute field and goes through setMute,
                        // so the remembered muted flag stays in sync.
                        setMute(!videoView.mute);
                    }
                }
            });
        }
        // 视频
        videoView = templateView.getVideoView();
        if (videoView != null) {
            // A tap on the video uses dispatchClick and its area rules, while a tap on the video's
            // button clicks the ad directly.
            videoView.setTemplateVideoListener(new VideoTemplateView.TemplateVideoListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onVideoClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1188, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    dispatchClick(v);
                }

                @Override
                public void onButtonClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1189, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    performAdClick(v);
                }

                @Override
                public void onMuteChanged(boolean isMuted) {
                    if (PatchProxy.proxy(new Object[]{Byte.valueOf(isMuted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1190, new Class[]{boolean.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (volumeButton != null) {
                        // The volume button is selected when sound is on, which is the opposite of
                        // the mute flag.
                        volumeButton.setSelected(!isMuted);
                    }
                }
            });
            // This view receives start, progress, end, pause, resume, error and picture-mode
            // callbacks from the player.
            videoView.setOnVideoAdListener(this);
            // Applies any mute state set before setAdInfo.
            videoView.setMute(muted);
            videoView.setAdInfo(this.adInfo);
        }
        // 视频容器背景(高斯模糊的视频关键帧图)
        ImageView videoContainerBgView = templateView.getVideoContainerBgView();
        if (videoContainerBgView != null) {
            // The background is the ad's frame image, blurred, with a black fallback when loading
            // fails.
            RequestBuilder<Drawable> requestBuilder = Glide
                    .with(videoContainerBgView.getContext())
                    .load(ImageUrlResolver.getInstance().getFramePath(this.adId))
                    .transform(new BlurTransformation());
            requestBuilder.error(new ColorDrawable(Color.BLACK)).into(videoContainerBgView);
            videoContainerBgView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1191, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // In picture mode a background tap is a TYPE_PICTURE click that skips
                    // dispatchClick; otherwise it is tagged TYPE_FULL_VIDEO and dispatched, which
                    // may open the tips overlay.
                    if (videoView != null && videoView.isPicMode()) {
                        ViewHelper.setClickAreaType(v, ClickAreaType.TYPE_PICTURE);
                        performAdClick(v);
                    } else {
                        ViewHelper.setClickAreaType(v, ClickAreaType.TYPE_FULL_VIDEO);
                        dispatchClick(v);
                    }
                }
            });
        }
        // 视频进度条
        progressBar = templateView.getVideoProgressView();
        if (progressBar != null) {
            // Starts at 0; onVideoProgressUpdate sets a percentage and onPlayComplete sets 100.
            progressBar.setProgress(0);
        }
        // 跳过按钮
        skipCountDownView = templateView.getSkipCountDownView();
        if (skipCountDownView != null) {
            // Only fast-mode ads show the skip view at once; for the rest, updateProgress makes it
            // VISIBLE on the first tick.
            if (!this.adInfo.isFastModeVideo()) {
                skipCountDownView.setVisibility(GONE);
            }
            skipCountDownView.setOnItemClickListener(new RewardTemplatePSkipCountDownView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSkipClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1193, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // While the ad's skip rule does not yet allow skipping, a tap on the skip area
                    // counts as an ad click instead.
                    if (isShowSkipButton()) {
                        handleSkip(v);
                    } else {
                        performAdClick(v);
                    }
                }

                @Override
                public void onContentClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1192, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    performAdClick(v);
                }
            });
        }
        // 摇一摇展示
        shakeView = templateView.getShakeView();
        if (shakeView != null) {
            // Shake runs only if the ad wants it and the shake view's area is not click-disabled;
            // otherwise any sensor listening is stopped.
            ClickAreaType clickAreaType = ViewHelper.getClickAreaType(shakeView);
            if (this.adInfo.isShakeNeed() && this.adInfo.typeOf(clickAreaType) != ClickEventType.CLICK_DISABLE) {
                shakeView.setData(this.adInfo);
                shakeView.setSenSorComplianceShakeHelper(new SensorShakeHelper.SensorShakeListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onShake(int xPoint, int yPoint, int zPoint, double strength) {
                        if (PatchProxy.proxy(new Object[]{xPoint, yPoint, zPoint, Double.valueOf(strength)}, this, changeQuickRedirect, false, 1148, new Class[]{int.class, int.class, int.class, double.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A shake counts as an ad click with the axis values as strings and the
                        // strength formatted with 4 decimals.
                        handleAdClick(shakeView, ClickExtra.ofShake(String.valueOf(xPoint), String.valueOf(yPoint), String.valueOf(zPoint), StringUtils.format(strength, 4)));
                    }
                });
                shakeView.setContentViewClickListener(getClickAreaListener());
                shakeView.startShake();
            } else {
                shakeView.stopShake();
            }
        }
        // The bubble type comes from the ad, and a null value turns both timed tasks below into
        // no-ops.
        installGuideToast = this.adInfo.getInstallGuideToastType();
        // 下载动效引导
        SdkContext.getMainHandler().postDelayed(installGuideShowTask, 2000L);
        SdkContext.getMainHandler().postDelayed(installGuideDismissTask, 6000L);
        // Image templates need at least one screenshot or a local image; with neither, the ad
        // closes at once.
        if (templateView instanceof RewardTemplateImgP1View || templateView instanceof RewardTemplateHorizontalImgP1View) {
            if (this.adInfo.getAppScreenshotsLocalPath().isEmpty() && this.adInfo.getImgLocalPath() == null) {
                // 没有图片时关闭广告
                dismissAd();
                return;
            }
            // 应用介绍保持展示
            if (templateView instanceof RewardTemplateImgP1View && !this.adInfo.isAppDownloadAd()) {
                ((RewardTemplateImgP1View) templateView).showAppInfo();
            } else if (templateView instanceof RewardTemplateHorizontalImgP1View && !this.adInfo.isAppDownloadAd()) {
                ((RewardTemplateHorizontalImgP1View) templateView).showAppInfo();
            }
            // Sets up the images and starts the picture countdown, which stands in for video
            // progress.
            initPictureCarousel();
        }
        // Binds end-page data and listeners while the page is still hidden.
        initEndPage();
        // 初始化横竖屏
        applyScreenOrientation();
        // 视频创建回调
        if (viewCreateListener != null) {
            viewCreateListener.onRewardViewCreated(this);
        }
        // The delayed toast is only for video ads; the first progress update cancels it.
        if (videoView != null) {
            SdkContext.getMainHandler().postDelayed(toastTask, 3000L);
        }

    }

    /**
     * 返回键页面可用
     *
     * @return true，返回键事件已消耗
     */
    @Override
    public boolean onBackPressed() {
        // On the main page the back key only shows a hint and returns false, leaving the event
        // unconsumed. Once the main page is hidden, it records CLOSE with a label that depends on
        // endPageShown and closes the ad, returning true.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1095, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (isMainPageVisible()) {
            ToastUtils.show(getResources().getString(Res.mimo_reward_video_press_back_msg));
            return false;
        }
        trackEvent(AdEvent.CLOSE, EventPayload.create(endPageShown ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), (ClickMeasureResult) null));
        dismissAd();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 1091, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        // Child views are updated first, and the field is stored afterward for later dialog sizing
        // and card layout.
        super.onConfigurationChanged(newConfig);
        // 模版 view
        if (templateView != null) {
            templateView.setScreenOrientation(newConfig.orientation);
        }
        if (videoView != null) {
            videoView.onScreenOrientationChanged(newConfig.orientation);
        }
        if (endPageView != null) {
            endPageView.setScreenOrientation(newConfig.orientation);
        }

        orientation = newConfig.orientation;
    }

    /**
     * 设置广告静音
     *
     * @param isMute 是否需要静音，true 静音，false 不静音
     */
    @Override
    public void setMute(boolean isMute) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isMute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1118, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Stored even with no video yet, so setAdInfo can apply it later.
        muted = isMute;
        if (videoView != null) {
            videoView.setMute(isMute);
        }
    }

    @Override
    public void onVolumeChanged(boolean isMute) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isMute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1113, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""), Boolean.valueOf(isMute));
        // A volume change from outside takes the same path as the mute button.
        setMute(isMute);
    }

    /**
     * 判断显示跳过按钮 根据 {@link BaseAdInfo#isShowSkipButton(long, long)}
     *
     * @return 显示跳过按钮为true
     */
    private boolean isShowSkipButton() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1119, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Delegates to the ad's rule using the last reported progress; this is false before
        // setAdInfo or before any progress.
        if (adInfo != null) {
            return adInfo.isShowSkipButton(playedMillis, totalMillis);
        }
        return false;
    }

    /**
     * 判断是否在主页面
     *
     * @return true 主页面可见
     */
    private boolean isMainPageVisible() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1100, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Visible means the end page has not yet replaced the main page, since showEndPage hides
        // this view.
        return mainPageView != null && mainPageView.getVisibility() == VISIBLE;
    }

    /**
     * 已完成广告激励回调
     */
    private void notifyReward() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1105, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag is set before the listener is checked, so a reward with no listener attached
        // still counts as given and is never sent later.
        if (!rewardGiven) {
            rewardGiven = true;
            if (adViewListener != null) {
                adViewListener.onReward();
            }
        }
    }

    /**
     * 已完成图片广告播放
     */
    private void notifyPicAdEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1107, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The same once-only guard, for the end of the picture countdown.
        if (!picAdEnded) {
            picAdEnded = true;
            if (adViewListener != null) {
                adViewListener.onPicAdEnd();
            }
        }
    }

    /**
     * 视频播放完成回调
     */
    private void notifyVideoComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1106, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The same once-only guard, for video completion.
        if (!videoCompleted) {
            videoCompleted = true;
            if (adViewListener != null) {
                adViewListener.onVideoComplete();
            }
        }
    }

    /**
     * 视频跳过回调
     */
    private void notifyVideoSkip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1108, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The same once-only guard, for skips; picture ads also report through this callback when
        // skipped early.
        if (!videoSkipped) {
            videoSkipped = true;
            if (adViewListener != null) {
                adViewListener.onVideoSkip();
            }
        }
    }

    /**
     * 视频播放到达末尾
     */
    @Override
    public void onVideoEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1103, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reaching the video's end takes the same path as onPlayComplete.
        onPlayComplete();
    }

    /**
     * 设置广告展示的控件监听器
     *
     * @param listener 点击事件广告回调
     */
    @Override
    public void setRewardVideoAdViewListener(RewardAdViewListener listener) {
        adViewListener = listener;
    }

    @Override
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1093, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Pauses video, the action handler and the picture countdown together; resume undoes all
        // three.
        if (videoView != null) {
            videoView.pause();
        }
        if (actionHandler != null) {
            actionHandler.onPause();
        }
        if (pictureLooper != null) {
            pictureLooper.pause();
        }
    }

    @Override
    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1092, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 是否正在展示挽留弹窗
        boolean isLookingAtTips = popupDialog != null && popupDialog.isShowing();
        // 是否正在视频浮层页面
        View tipsView = templateView.getVideoTipsView();
        // Playback stays paused while the retain dialog or the tips overlay is open, because
        // closing those resumes it; templateView must already exist here.
        boolean isLookingAtVideoTips = tipsView != null && tipsView.getVisibility() == VISIBLE;

        // The action handler is resumed whatever the dialog state.
        if (videoView != null && !isLookingAtTips && !isLookingAtVideoTips) {
            videoView.resume();
        }

        if (pictureLooper != null && !isLookingAtTips && !isLookingAtVideoTips) {
            pictureLooper.resume();
        }

        if (actionHandler != null) {
            actionHandler.onResume();
        }
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1117, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Tears down everything setAdInfo and the end page started: the handler, swipe timer,
        // dialogs, player, countdown, auto-download, guide bubble, animator, carousel and pending
        // main-handler tasks.
        if (actionHandler != null) {
            actionHandler.destroy();
        }
        // Stops the swipe timer before the animator is cancelled, so no new swipe animation starts
        // while teardown runs.
        stopSwipeTimer();
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
        // Released and nulled so callbacks that arrive later skip the player.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (pictureLooper != null) {
            stopPictureLooper();
        }
        if (autoDownloadController != null) {
            autoDownloadController.destroy();
            autoDownloadController = null;
        }
        if (downloadGuide != null) {
            downloadGuide.dismiss();
            downloadGuide = null;
        }
        if (installGuideToast != null) {
            installGuideToast.dismiss();
        }
        // Listeners are removed so a final end callback cannot send more synthetic touches.
        if (swipeAnimator != null) {
            swipeAnimator.cancel();
            swipeAnimator.removeAllListeners();
            swipeAnimator.removeAllUpdateListeners();
        }
        if (screenshotCarousel != null) {
            screenshotCarousel.destroy();
        }
        // Removes the reward dialog auto-dismiss, which could otherwise call showEndPage after
        // destroy.
        if (dismissTask != null) {
            SdkContext.getMainHandler().removeCallbacks(dismissTask);
        }
        if (installGuideShowTask != null) {
            SdkContext.getMainHandler().removeCallbacks(installGuideShowTask);
        }
        if (installGuideDismissTask != null) {
            SdkContext.getMainHandler().removeCallbacks(installGuideDismissTask);
        }
        // Nulls toastTask as well, so a second cancel does nothing.
        cancelToastTask();
    }

    /**
     * 取消提示任务
     */
    private void cancelToastTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1076, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs on every progress tick, but only the first call finds the task; afterwards the
        // field is null.
        if (toastTask != null) {
            SdkContext.getMainHandler().removeCallbacks(toastTask);
            toastTask = null;
        }
    }

    /**
     * 获取品牌文本
     *
     * @return 品牌文本
     */
    private String getBrandText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1077, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The fallback order for the brand line is app name, then title, then summary, then brand,
        // then an empty string. Example: with no app name but a title, the title is shown.
        if (adInfo == null) {
            return "";
        }
        if (StringUtils.isNotEmpty(adInfo.getAppName())) {
            return adInfo.getAppName();
        }
        if (StringUtils.isNotEmpty(adInfo.getTitle())) {
            return adInfo.getTitle();
        }
        if (StringUtils.isNotEmpty(adInfo.getSummary())) {
            return adInfo.getSummary();
        }
        if (StringUtils.isNotEmpty(adInfo.getBrand())) {
            return adInfo.getBrand();
        }
        return "";
    }

    /**
     * 获取描述文本
     *
     * @return 描述文本
     */
    private String getSummaryText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1078, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The fallback order for the summary line is summary, then title, then brand; the app name
        // is never used here.
        if (adInfo == null) {
            return "";
        }
        if (StringUtils.isNotEmpty(adInfo.getSummary())) {
            return adInfo.getSummary();
        }
        if (StringUtils.isNotEmpty(adInfo.getTitle())) {
            return adInfo.getTitle();
        }
        if (StringUtils.isNotEmpty(adInfo.getBrand())) {
            return adInfo.getBrand();
        }
        return "";
    }

    /**
     * 挽留弹窗
     */
    private void showRetainDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1085, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing if the host Activity is finishing or the retain dialog is already showing.
        if (ActivityStateChecker.isFinishing(getContext())) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (popupDialog != null && popupDialog.isShowing()) {
            return;
        }
        // The view event is recorded before the dialog is built.
        trackEvent(AdEvent.POPUP_WINDOW_VIEW, null);

        RewardTipsView tips;
        // Style 1 picks the newer tips layout; any other value, or no ad, uses the default one.
        if (adInfo != null && adInfo.getIncentiveDetainStyle() == 1) {
            tips = RewardVideoTipsNewView.create(this);
        } else {
            tips = RewardVideoTipsView.create(this);
        }
        tips.setData(adInfo);
        // The detail button is a normal dispatched click and keeps the dialog open.
        tips.setClickDetailBtn(getClickAreaListener());
        // Consumes taps on the card so they do nothing.
        tips.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                // 消费卡片上的点击
            }
        });
        // Giving up closes the ad with no reward notification.
        tips.setClickAbandonBtn(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1157, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                trackEvent(AdEvent.POPUP_WINDOW_QUIT, null);
                dismissAd();
            }
        });
        // Continuing closes the dialog, whose dismiss listener resumes playback.
        tips.setContinueCancelBtn(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1159, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                trackEvent(AdEvent.POPUP_WINDOW_CONTINUE, null);
                if (popupDialog != null) {
                    // 继续体验
                    popupDialog.dismiss();
                    popupDialog = null;
                }
            }
        });

        // Playback pauses while the dialog is shown and resumes when it is dismissed, by any path.
        popupDialog = new Dialog(getContext(), Res.MimoDialogStyle);
        popupDialog.setContentView(tips);
        popupDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onShow(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1160, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (videoView != null) {
                    videoView.pause();
                }
                if (pictureLooper != null) {
                    pictureLooper.pause();
                }
            }
        });
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1161, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (videoView != null) {
                    videoView.resume();
                }
                if (pictureLooper != null) {
                    pictureLooper.resume();
                }
            }
        });

        setDialogAttributes(popupDialog);
        // Neither an outside tap nor the back key closes it, so only its buttons do.
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.setCancelable(false);
        popupDialog.show();
    }

    /**
     * 图片轮播定时器
     */
    private void startPictureLooper() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1081, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reuses an existing countdown; after stopPictureLooper nulls it, the next call builds a
        // fresh one from the ad's duration.
        if (pictureLooper == null) {
            long duration = adInfo.getAdPictureLooperDuration();
            // Ticks every 1000 ms and converts the time left into elapsed time. Example: a 15000
            // ms duration with 12000 ms left calls updateProgress(3000, 15000).
            pictureLooper = new PictureCountDownTimer(duration, 1000L, new PictureCountDownTimer.TickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (PatchProxy.proxy(new Object[]{millisUntilFinished}, this, changeQuickRedirect, false, 1154, new Class[]{long.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    updateProgress((int) (duration - millisUntilFinished), (int) duration);
                }

                @Override
                public void onFinish() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1155, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Reaching the end of the countdown sets the picture-ad flags, gives the
                    // reward and shows the end page through onPicEnd.
                    onPicEnd();
                }
            });
        }
        pictureLooper.start();
        // onAdPresent fires every time the countdown is started.
        if (adViewListener != null) {
            adViewListener.onAdPresent();
        }
    }

    /**
     * 图片轮播
     */
    private void initPictureCarousel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1080, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 应用市场图片方向
        int marketImgType = adInfo.getMarketScreenshotType();
        // An unknown market type (-1) is worked out from the screenshot bitmaps when there are
        // any.
        if (marketImgType == -1 && !adInfo.getAppScreenshotsLocalPath().isEmpty()) {
            marketImgType = BitmapUtil.getScreenshotsOrientation(adInfo.getAppScreenshotsLocalPath());
        }
        // Local orientation defaults to 1; an asset orientation string that matches the decoded
        // value gives 0, a local image is measured, and no image gives 0.
        int localImgType = 1;
        boolean invalidMarketType = marketImgType != 0 && marketImgType != 1;

        // 本地图片方向
        if (StringUtils.isNotEmpty(adInfo.getAssetOrientation())) {
            String orientation = adInfo.getAssetOrientation();
            if (StringDecoder.decode(new byte[]{}, "").equals(orientation)) {
                localImgType = 0;
            }
        } else if (StringUtils.isNotEmpty(adInfo.getImgLocalPath())) {
            localImgType = BitmapUtil.getImageOrientation(adInfo.getImgLocalPath());
        } else {
            localImgType = 0;
        }

        // Only 0 and 1 are valid market types. Screenshots are used when present with a valid
        // type; otherwise the local type wins and the list starts empty.
        int finalType = invalidMarketType ? 0 : marketImgType;

        List<String> finalImageUrls = new ArrayList<>();
        if (!adInfo.getAppScreenshotsLocalPath().isEmpty() && !invalidMarketType) {
            finalImageUrls = adInfo.getAppScreenshotsLocalPath();
        } else {
            finalType = localImgType;
        }

        // The local image joins when its type matches the final type. Example: market type 1,
        // three screenshots and a local image of type 1 give four entries of type 1. Market type 0
        // with local type 1 gives the three screenshots only.
        if (finalType == localImgType) {
            if (adInfo.getImgLocalPath() != null) {
                finalImageUrls.add(adInfo.getImgLocalPath());
            }
        }

        // With nothing to show, the countdown is never started and no picture progress is
        // reported.
        if (finalImageUrls.isEmpty()) {
            return;
        }

        // Only RewardTemplateImgP1View and RewardTemplateHorizontalImgP1View reach this method, so
        // the else branch can cast to the horizontal one.
        if (templateView instanceof RewardTemplateImgP1View) {
            // 设置第一张图片为背景图
            ((RewardTemplateImgP1View) templateView).setBackgroundImage(finalImageUrls.get(0));
            // The first image also becomes the background, and the carousel view comes from the
            // template.
            screenshotCarousel = ((RewardTemplateImgP1View) templateView).getTemplateImageView();

            // 点击空白处
            ((RewardTemplateImgP1View) templateView).getClickMaskedView().setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1152, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // A tap on the masked area uses the shared dispatch rules.
                    dispatchClick(v);
                }
            });
        } else {
            // 设置第一张图片为背景图
            ((RewardTemplateHorizontalImgP1View) templateView).setBackgroundImage(finalImageUrls.get(0));
            screenshotCarousel = ((RewardTemplateHorizontalImgP1View) templateView).getTemplateImageView();
            // 点击空白处
            ((RewardTemplateHorizontalImgP1View) templateView).getClickMaskedView().setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1153, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    dispatchClick(v);
                }
            });
        }

        // The carousel receives the final list and type before the countdown starts.
        if (screenshotCarousel != null) {
            screenshotCarousel.setImages(finalImageUrls, finalType);
        }

        // 开启计时器
        startPictureLooper();
    }

    /**
     * 停止轮播
     */
    private void stopPictureLooper() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1082, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nulled after cancel so startPictureLooper builds a new timer and the pause and resume
        // sites skip it.
        if (pictureLooper != null) {
            pictureLooper.cancel();
            pictureLooper = null;
        }
    }

    /**
     * 停止滑动引导定时器
     */
    private void stopSwipeTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1122, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 播放结束，进入终点页
     */
    public void onPlayComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1104, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Video completion sets isEnded and videoFinished and clears picFinished before notifying,
        // so a later handleSkip sees the completed state.
        isEnded = true;
        videoFinished = true;
        picFinished = false;
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        // Completion is reported before the reward, and each at most once.
        notifyVideoComplete();
        notifyReward();
        // The player is released before the end page so it stops and frees its resources.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        showEndPage();
    }

    @Override
    public void setDownloadListener(BaseMimoDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Builds click geometry from whichever page is active: the end-page root, close button and
     * download button, or the main root, the skip view (only while skipping is allowed) and both
     * card buttons.
     */
    private ClickMeasureResult measureClick(View clickedView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clickedView}, this, changeQuickRedirect, false, 1097, new Class[]{View.class}, ClickMeasureResult.class);
        if (result.isSupported) {
            return (ClickMeasureResult) result.result;
        }
        ClickMeasureHelper.Builder builder = new ClickMeasureHelper.Builder();
        View[] downloadViews;
        builder.setClickView(clickedView);
        if (endPageShown) {
            builder.setRootView(endPageView != null ? endPageView.getRootView() : null);
            builder.setCloseView(endPageView != null ? endPageView.getCloseBtnView() : null);
            downloadViews = new View[]{endPageView != null ? endPageView.getDownloadView() : null};
            builder.setDownloadViews(downloadViews);
            builder.setViewEventInfo(endPageView != null ? endPageView.getRootView().getViewEventInfo() : null);
        } else {
            builder.setRootView(rootLayout);
            // The skip view counts as a close control only while the ad's skip rule allows
            // skipping.
            builder.setCloseView(templateView != null && isShowSkipButton() ? templateView.getSkipCountDownView() : null);
            downloadViews = new View[]{
                    templateView != null ? templateView.getBRCardDownloadView() : null,
                    templateView != null ? templateView.getTCardDownloadView() : null,
            };
            builder.setDownloadViews(downloadViews);
            builder.setViewEventInfo(rootLayout != null ? rootLayout.getViewEventInfo() : null);
        }
        // Measurement is not forced, and the result goes into CLOSE and CLICK payloads.
        builder.setForceMeasure(false);
        return builder.build().measure();
    }

    /**
     * 点击事件合并回调
     *
     * @param clickedView 点击事件区域
     */
    private void dispatchClick(View clickedView) {
        if (PatchProxy.proxy(new Object[]{clickedView}, this, changeQuickRedirect, false, 1079, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Taps are dropped while the action handler is still running a click, and when there is no
        // ad.
        if (actionHandler != null && actionHandler.isHandling()) {
            // 当前执行点击任务
            return;
        }
        if (adInfo == null) {
            return;
        }
        // The tapped view's area type is mapped through the ad's rules, and CLICK_DISABLE drops
        // the tap.
        ClickEventType clickEventType = adInfo.typeOf(ViewHelper.getClickAreaType(clickedView));
        if (clickEventType == ClickEventType.CLICK_DISABLE) {
            // 点击失效
            return;
        }

        // With the full-video tips mode on, auto-download taps are ignored and no-auto-download
        // taps open the overlay instead of clicking.
        if (adInfo.isShowFullVideoTips() && clickEventType == ClickEventType.CLICK_AUTO_DOWNLOAD) {
            // 全屏视频浮层模式下不处理自动下载点击
            return;
        }

        if (adInfo.isShowFullVideoTips() && clickEventType == ClickEventType.CLICK_NO_AUTO_DOWNLOAD) {
            // 显示全屏视频浮层
            // 1、暂停视频播放
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
            // 2、停止图片轮播
            if (pictureLooper != null) {
                pictureLooper.pause();
            }
            // 3、销毁下载气泡
            if (installGuideToast != null) {
                installGuideToast.dismiss();
                installGuideToast = null;
            }
            // 4、隐藏底部内容
            View contentLayout = templateView.getBRContentLayout();
            if (contentLayout != null) {
                contentLayout.setVisibility(GONE);
            }
            // 5、清除已有下载引导
            if (downloadGuide != null && downloadGuide.isShowing()) {
                downloadGuide.dismiss();
            }
            // 6、展示视频浮层
            MimoTemplateVideoTipsView videoTipsView = templateView.getVideoTipsView();
            if (videoTipsView != null) {
                videoTipsView.setVisibility(VISIBLE);
                videoTipsView.show();
                trackEvent(AdEvent.CONFIRM_POPUP_WINDOW_VIEW, null);
            }

            return;
        }

        // Without the tips mode, or for other click types, the tap goes straight to the action
        // handler.
        performAdClick(clickedView);
    }

    /**
     * 跳过或关闭按钮点击
     *
     * @param clickedView 被点击的区域
     */
    private void handleSkip(View clickedView) {
        if (PatchProxy.proxy(new Object[]{clickedView}, this, changeQuickRedirect, false, 1084, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The ad supplies the skip mode. Mode 0 closes at once, mode 2 asks first when there is no
        // reward yet, and any other mode goes to the end page.
        int skipMode = BaseAdInfo.getSkipMode(adInfo);
        if (skipMode == 0) {
            // 结算激励后直接关闭
            if (isEnded) {
                notifyReward();
            }
            // Each notification is gated by its flag and by playMode, so mode 0 reports only what
            // was actually reached.
            if (videoFinished && playMode == 1) {
                notifyVideoComplete();
            }
            if (picFinished && playMode == 2) {
                notifyPicAdEnd();
            }
            // CLOSE carries a label chosen by endPageShown and the measured click, before the
            // activity finishes.
            trackEvent(AdEvent.CLOSE, EventPayload.create(
                    endPageShown ? StringDecoder.decode(new byte[]{36}, "") :
                            StringDecoder.decode(new byte[]{96}, ""), measureClick(clickedView)));
            dismissAd();
            return;
        }

        // Without the reward, a SKIP is recorded and the retain dialog decides; with it, the close
        // counts as a normal finish and the reward is confirmed.
        if (skipMode == 2) {
            if (!isEnded) {
                // 未获得激励，展示挽留弹窗
                trackEvent(AdEvent.SKIP, EventPayload.createSkip(playedMillis));
                showRetainDialog();
            } else {
                // 已经获得激励视为激励完成
                trackEvent(AdEvent.CLOSE,
                        EventPayload.create(
                                endPageShown ? StringDecoder.decode(new byte[]{114}, "") :
                                        StringDecoder.decode(new byte[]{49}, ""), measureClick(clickedView)));
                notifyReward();
                dismissAd();
            }
            return;
        }

        // Video reports complete and reward, reward only, or a skip, in that order of precedence;
        // picture ads do the same below. Example: a 60 s video skipped at 35 s has isEnded true
        // from the 30 s check, so only the reward fires.
        if (playMode == 1) {
            if (videoFinished) {
                // 1、视频播放全程
                notifyVideoComplete();
                notifyReward();
            } else if (isEnded) {
                // 2、视频播放至 30s
                notifyReward();
            } else {
                // 3、跳过
                notifyVideoSkip();
            }
        } else if (playMode == 2) {
            if (picFinished) {
                // 1、图片轮播全程
                notifyPicAdEnd();
                notifyReward();
            } else if (isEnded) {
                // 2、图片轮播至 30s
                notifyReward();
            } else {
                // 3、跳过
                notifyVideoSkip();
            }
        }
        // The player is released before the end page is shown, as in onPlayComplete.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        // The SKIP event carries the last played milliseconds.
        trackEvent(AdEvent.SKIP, EventPayload.createSkip(playedMillis));
        showEndPage();
    }

    /**
     * 关闭广告页面
     */
    private void dismissAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1094, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Closes both dialogs first, so their dismiss listeners can no longer resume a player that
        // is about to be released.
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        // onAdDismissed fires before the host Activity finishes.
        if (adViewListener != null) {
            adViewListener.onAdDismissed();
        }
        // Stops the picture countdown, so onPicEnd cannot fire after the ad is dismissed.
        stopPictureLooper();
        // Only an Activity context is finished; with any other context, the view stays attached.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * 图片播放完成回调
     */
    @Override
    public void onPicEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1111, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The picture counterpart of onPlayComplete, with picFinished set and videoFinished
        // cleared.
        isEnded = true;
        videoFinished = false;
        picFinished = true;
        notifyPicAdEnd();
        notifyReward();
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        showEndPage();
    }

    @Override
    public void onPicMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1114, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Switches to picture mode, resets all progress flags and hides the volume button, since
        // pictures have no sound.
        playMode = 2;
        isEnded = false;
        videoFinished = false;
        picFinished = false;
        if (volumeButton != null) {
            volumeButton.setVisibility(GONE);
        }
        if (adViewListener != null) {
            adViewListener.onAdPresent();
        }
    }

    /**
     * 视频播放错误回调
     */
    @Override
    public void onVideoError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1112, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Any playback error closes the ad without giving a reward.
        dismissAd();
    }

    @Override
    public void onVideoPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1115, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The player's pause is passed on to the listener.
        if (adViewListener != null) {
            adViewListener.onVideoPause();
        }
    }

    /**
     * 视频播放进度的回调
     *
     * @param progress 当前播放进度
     * @param total    总的播放时长
     */
    @Override
    public void onVideoProgressUpdate(int progress, int total) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(progress), Integer.valueOf(total)}, this, changeQuickRedirect, false, 1101, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Updates shared progress first. Example: 15000 of 60000 ms gives a bar at 15000 * 100 /
        // 60000 = 25.
        updateProgress(progress, total);
        if (progressBar != null) {
            progressBar.setProgress(progress * 100 / total);
        }
    }

    @Override
    public void onVideoResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1116, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onVideoStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1110, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Marks video mode and clears the end flags; onAdPresent is sent before onVideoStart.
        playMode = 1;
        isEnded = false;
        videoFinished = false;
        picFinished = false;
        if (adViewListener != null) {
            adViewListener.onAdPresent();
            adViewListener.onVideoStart();
        }
    }

    /**
     * Shared by video and picture progress, in milliseconds. It stores progress, grants the reward
     * past 30 s on long ads, updates the skip button and countdown, drops in the top card after 1
     * s, and cancels the pending toast.
     */
    public void updateProgress(int progress, int total) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(progress), Integer.valueOf(total)}, this, changeQuickRedirect, false, 1102, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""), progress + StringDecoder.decode(new byte[]{}, ""), total);
        // These values feed isShowSkipButton and the SKIP payload.
        playedMillis = progress;
        totalMillis = total;
        // Time left is clamped at 0.
        int timeLeft = (int) Math.max(total - progress, 0L);
        // Example: total 20000 and progress 12400 leave 7600 ms, which rounds to "8".
        String remaining = String.valueOf(Math.round((double) Math.round(timeLeft / 1000D)));
        // 视频进度达到 30 秒
        if (total > 30000 && progress >= 30000) {
            // Only ads longer than 30000 ms can earn the reward here; shorter ones earn it at
            // their end.
            this.isEnded = true;
            notifyReward();
        }
        // 跳过按钮倒计时
        if (skipCountDownView != null) {
            // The skip button is shown or hidden again on each tick, as the ad's rule changes with
            // progress.
            if (isShowSkipButton()) {
                skipCountDownView.showSkipButton();
            } else {
                skipCountDownView.hideSkipButton();
            }
            // Long ads count down to the 30 s mark and then show the reward tip; short ads count
            // down their whole length.
            if (total > 30000) {
                if (!isEnded) {
                    // Integer division truncates. Example: progress 12500 gives (30000 - 12500) /
                    // 1000 = 17.
                    skipCountDownView.updateCountDown(String.valueOf((30000 - progress) / 1000));
                } else {
                    skipCountDownView.hideCountDown();
                    skipCountDownView.showRewardTip();
                }
            } else {
                // Short ads show the rounded time left, computed above.
                skipCountDownView.updateCountDown(remaining);
            }
            // Made visible here even for ads that hid it at setup.
            skipCountDownView.setVisibility(VISIBLE);
        }
        // 顶部卡片
        if (progress >= 1000 && showTopCard) {
            // dropInCard returns if the card is already visible, so later ticks do not restart the
            // animation.
            dropInCard(topCardLayout);
        }
        // The first tick removes the delayed toast.
        cancelToastTask();
    }

    /**
     * 终点页
     */
    private void showEndPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1109, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Set first so any click or close during the switch uses end-page views and labels.
        endPageShown = true;
        // Stops picture progress and both carousel templates, so nothing more calls onPicEnd or
        // updateProgress.
        if (pictureLooper != null) {
            stopPictureLooper();
        }

        if (templateView instanceof RewardTemplateImgP1View) {
            ((RewardTemplateImgP1View) templateView).stopCarousel();
        }
        if (templateView instanceof RewardTemplateHorizontalImgP1View) {
            ((RewardTemplateHorizontalImgP1View) templateView).stopCarousel();
        }

        // Closes the retain dialog and stops shake detection, which only belong to the main page.
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        if (shakeView != null) {
            shakeView.stopShake();
        }

        // The blurred frame backgrounds and screenshot cards are built only when the page first
        // appears.
        loadEndPageBackground();
        initScreenshotCards(endPageView, adInfo);

        // Hiding the main page makes isMainPageVisible false, so the back key closes the ad from
        // now on.
        if (mainPageView != null) {
            mainPageView.setVisibility(GONE);
        }

        if (endPageContainer != null) {
            endPageContainer.setVisibility(VISIBLE);
        }

        // Removes the install-guide bubble, which belongs to the main page's buttons.
        if (installGuideToast != null) {
            installGuideToast.dismiss();
            installGuideToast = null;
        }

        // END_PAGE_VIEW is recorded every time this runs.
        trackEvent(AdEvent.END_PAGE_VIEW, null);
    }

    /**
     * 初始化终点页
     */
    private void initEndPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1089, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Binds the end page's card, icon, text, score, tags and download button to the shared
        // dispatcher; it does nothing without an end page.
        if (endPageView == null) {
            return;
        }
        // The card layout's own tap is a dispatched click.
        View cardLayout = endPageView.getCardLayout();
        if (cardLayout != null) {
            cardLayout.setOnClickListener(getClickAreaListener());
        }
        ImageView appIconView = endPageView.getAppIconView();
        if (appIconView != null) {
            loadAppIcon(appIconView);
            appIconView.setOnClickListener(getClickAreaListener());
        }
        TextView brandView = endPageView.getBrandView();
        if (brandView != null) {
            brandView.setVisibility(TextUtils.isEmpty(getBrandText()) ? GONE : VISIBLE);
            brandView.setTag(getBrandText());
            brandView.setText(getBrandText());
            brandView.setOnClickListener(getClickAreaListener());
        }
        DownloadBtnView downloadView = endPageView.getDownloadView();
        if (downloadView != null) {
            downloadView.bind(adInfo, false, true);
            downloadView.setOnClickListener(getClickAreaListener());
        }
        TextView summaryView = endPageView.getSummaryView();
        if (summaryView != null) {
            summaryView.setVisibility(TextUtils.isEmpty(getSummaryText()) ? GONE : VISIBLE);
            summaryView.setText(getSummaryText());
            summaryView.setOnClickListener(getClickAreaListener());
        }
        TextView dspView = endPageView.getDspView();
        if (dspView != null) {
            dspView.setText(adInfo.getAdMarkSpannable());
            dspView.setOnClickListener(getClickAreaListener());
        }
        MimoTemplateMarkView markView = endPageView.getMarkView();
        if (markView != null) {
            markView.setVisibility(!adInfo.getAppTags().isEmpty() ? VISIBLE : GONE);
            markView.setMark(adInfo.getAppTags());
            markView.setOnClickListener(getClickAreaListener());
        }
        MimoTemplateScoreView scoreView = endPageView.getScoreView();
        if (scoreView != null) {
            scoreView.setScore(adInfo.getAppRatingScore(), adInfo.getAppCommentNum());
            scoreView.setOnClickListener(getClickAreaListener());
        }
        MimoTemplateSixElementsView sixElementsView = endPageView.getSixElementsView();
        if (sixElementsView != null) {
            sixElementsView.setData(adInfo.getAppName(), adInfo.getAppDeveloper(), adInfo.getAppVersion(),
                    adInfo.getAppPrivacy(), adInfo.getAppPermission(), adInfo.getAppIntroduction(), false);
            sixElementsView.setVisibility(!adInfo.isUseAppElements() ? INVISIBLE : VISIBLE);
            sixElementsView.setOnItemClickListener(new MimoTemplateSixElementsView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPrivacyClick(View v, String url) {
                    if (PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 1165, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    UrlOpener.open(v.getContext(), url);
                }

                @Override
                public void onIntroductionClick(View v, String url) {
                    if (PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 1167, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    UrlOpener.open(v.getContext(), url);
                }

                @Override
                public void onPermissionClick(View v, String url) {
                    if (PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 1166, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    UrlOpener.open(v.getContext(), url);
                }
            });
        }
        // The end-page close records CLOSE with the measured tap and then closes the ad, without
        // sending any reward callback here.
        View closeBtnView = endPageView.getCloseBtnView();
        if (closeBtnView != null) {
            closeBtnView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1168, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The label depends on endPageShown, which is true whenever this button can be
                    // seen.
                    trackEvent(AdEvent.CLOSE, EventPayload.create(
                            endPageShown ? StringDecoder.decode(new byte[]{32}, "") :
                                    StringDecoder.decode(new byte[]{104}, ""), measureClick(v)));
                    dismissAd();
                }
            });
        }
    }

    /**
     * 同步横竖屏
     */
    private void applyScreenOrientation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1090, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Applies the stored orientation to each part that exists; onConfigurationChanged does the
        // same with the new value.
        if (templateView != null) {
            templateView.setScreenOrientation(orientation);
        }
        if (videoView != null) {
            videoView.onScreenOrientationChanged(orientation);
        }
        if (endPageView != null) {
            endPageView.setScreenOrientation(orientation);
        }
    }

    /**
     * 显示激励成功和失败提示框
     *
     * @param isSuccess true-激励成功；false-激励失败
     */
    private void showRewardResultDialog(boolean isSuccess) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1086, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Does nothing if the host Activity is finishing or a result dialog is already showing.
        if (ActivityStateChecker.isFinishing(getContext())) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (tipsDialog != null && tipsDialog.isShowing()) {
            return;
        }

        // The layout and its image and text view ids are looked up by name at runtime.
        View view = ViewHelper.inflate(this, ResourceHelper.getLayoutId(StringDecoder.decode(new byte[]{}, "")));
        // Corners are rounded with a 21.8 dp radius, and the content is clipped to that outline.
        view.setOutlineProvider(new RoundRectOutlineProvider(AndroidUtils.dipToPixel(21.8f)));
        view.setClipToOutline(true);
        ImageView imgView = (ImageView) view.findViewById(ResourceHelper.getViewId(StringDecoder.decode(new byte[]{}, "")));
        TextView txtView = (TextView) view.findViewById(ResourceHelper.getViewId(StringDecoder.decode(new byte[]{}, "")));
        // Success and failure each pick their own image and text.
        if (isSuccess) {
            imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, ""))));
            txtView.setText(StringDecoder.decode(new byte[]{}, ""));
        } else {
            imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, ""))));
            txtView.setText(StringDecoder.decode(new byte[]{}, ""));
        }
        // Consumes taps on the dialog content so they do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                // 点击空白区域
            }
        });

        // Playback pauses while the dialog is shown and resumes when it is dismissed; the window
        // dim is set to 0 so the ad stays visible behind it.
        tipsDialog = new Dialog(getContext(), Res.MimoDialogStyle);
        tipsDialog.setContentView(view);
        tipsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onShow(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1162, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (videoView != null) {
                    videoView.pause();
                }
                if (pictureLooper != null) {
                    pictureLooper.pause();
                }
                // 背景透明度
                Window dialogWindow = tipsDialog.getWindow();
                // The dim is cleared once the dialog window exists, at show time.
                if (dialogWindow != null) {
                    dialogWindow.setDimAmount(0f);
                }
            }
        });
        tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1163, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (videoView != null) {
                    videoView.resume();
                }
                if (pictureLooper != null) {
                    pictureLooper.resume();
                }
            }
        });
        // Neither an outside tap nor the back key closes it; only the timed task does.
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setCancelable(false);
        tipsDialog.show();

        // The dialog auto-closes after 2000 ms, and a success result then opens the end page.
        dismissTask = createDismissTask(isSuccess);
        SdkContext.getMainHandler().postDelayed(dismissTask, 2000L);

    }

    /**
     * Receives the success flag: true closes the dialog and shows the end page, false only closes
     * it.
     */
    @NonNull
    private Runnable createDismissTask(boolean isVideoFinish) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Byte.valueOf(isVideoFinish ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1087, new Class[]{Boolean.TYPE}, Runnable.class);
        if (result.isSupported) {
            return (Runnable) result.result;
        }
        return new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1164, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
                // Shows the end page on success even though the reward callback skips this path
                // once endPageShown is already set.
                if (isVideoFinish) {
                    showEndPage();
                }
            }
        };
    }

    /**
     * Fills the end page's card stack with the app screenshots, or centers the info card when
     * there are none. It configures card margins and orientation, attaches swipe handling, and
     * starts the swipe guide after the first layout.
     */
    private void initScreenshotCards(@NonNull final EndPageTemplateView endPage, final BaseAdInfo info) {
        if (PatchProxy.proxy(new Object[]{endPage, info}, this, changeQuickRedirect, false, 1120, new Class[]{EndPageTemplateView.class, BaseAdInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Returns quietly with no ad or no recycler; the images come from this view's adInfo.
        if (info == null) {
            return;
        }

        final RecyclerView recycler = endPage.getRecyclerView();

        if (recycler == null) {
            return;
        }

        List<String> imageUrls = adInfo.getAppScreenshotsLocalPath();
        // With no screenshots, the recycler's parent is hidden and the info card moves to the
        // center. Example: a 1080 px wide vertical ad gives a card 1080 * 884 / 1080 = 884 px
        // wide; landscape uses 320 dp.
        if (imageUrls.isEmpty()) {
            ((ViewGroup) recycler.getParent()).setVisibility(GONE);
            View cardLayout = endPage.getCardLayout();
            if (cardLayout != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                if (adInfo.isVerticalAd()) {
                    layoutParams.width = AndroidUtils.getScreenWidth(getContext()) * 884 / 1080;
                } else {
                    layoutParams.width = AndroidUtils.dp2px(getContext(), 320f);
                }
                cardLayout.setLayoutParams(layoutParams);
            }
            return;
        }

        // The indicator gets one dot per screenshot, starting at position 0.
        final MimoTemplatePagerIndicatorView pagerIndicatorView = endPage.getPagerIndicatorView();
        if (pagerIndicatorView != null) {
            pagerIndicatorView.setVisibility(VISIBLE);
            pagerIndicatorView.init(imageUrls.size(), 0);
        }

        // Three cards are stacked. Right margin example: landscape 2340 px gives 2340 / 13 = 180;
        // portrait 1080 px gives 270 plus 3 dp.
        CardConfig cardConfig = new CardConfig();
        cardConfig.showItemCount = 3;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cardConfig.marginRight = AndroidUtils.getScreenWidth(getContext()) / 13;
        } else {
            cardConfig.marginRight = (int) (AndroidUtils.getScreenWidth(getContext()) * 0.25f) + AndroidUtils.dp2px(getContext(), 3f);
        }

        // An unknown market type (-1) is worked out from the screenshot bitmaps, as the carousel
        // does.
        int itemType = this.adInfo.getMarketScreenshotType();
        if (itemType == -1) {
            itemType = BitmapUtil.getScreenshotsOrientation(this.adInfo.getAppScreenshotsLocalPath());
        }

        RewardTemplateRecyclerAdapter adapter;
        // Type 1 screenshots use adapter type 2 and move the indicator to the right edge,
        // vertically centered with a 15 dp right margin; this branch needs an indicator view.
        if (itemType == 1 && pagerIndicatorView != null) {
            adapter = new RewardTemplateRecyclerAdapter(recycler.getContext(), imageUrls, 2);
            pagerIndicatorView.setOrientation(false);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pagerIndicatorView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(0, 0, AndroidUtils.dipToPixel(15f), 0);
            pagerIndicatorView.setLayoutParams(lp);
            RelativeLayout.LayoutParams recyclerLayoutParams = (RelativeLayout.LayoutParams) recycler.getLayoutParams();
            // Portrait pushes the recycler down 249 dp, while landscape offsets the cards 79 dp
            // through the config.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                recyclerLayoutParams.setMargins(recyclerLayoutParams.leftMargin, AndroidUtils.dipToPixel(249f), recyclerLayoutParams.rightMargin,
                        recyclerLayoutParams.bottomMargin);
            } else {
                cardConfig.setMarginTop(AndroidUtils.dipToPixel(79f));
            }
            // Orientation type 0 makes playSwipeGuide move upward.
            cardConfig.setOrientationType(0);
        } else {
            // Any other type uses adapter type 0 for portrait and 1 for landscape.
            adapter = new RewardTemplateRecyclerAdapter(recycler.getContext(), imageUrls, orientation != Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);
        }

        CardItemTouchHelperCallback cardCallback = new CardItemTouchHelperCallback<>(adapter, imageUrls, cardConfig);
        // A swipe that starts stops the guide timer, and a finished swipe schedules it again; page
        // changes move the indicator.
        cardCallback.setOnSwipedListener(new OnSwipeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageSwipeOver() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1172, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                scheduleSwipeGuide(recycler);
            }

            @Override
            public void onPageChanged(int position) {
                if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 1173, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (pagerIndicatorView != null) {
                    pagerIndicatorView.setCurrentPosition(position);
                }
            }

            @Override
            public void onPageSwipeStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1171, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                stopSwipeTimer();
            }

            @Override
            public void onPageSwiped() {
            }

            @Override
            public void onPageSwiping() {
            }
        });
        // The touch helper and the card layout manager share one config, so swipes and layout
        // agree on stack size and margins.
        final ItemTouchHelper touchHelper = new ItemTouchHelper(cardCallback);
        touchHelper.attachToRecyclerView(recycler);
        recycler.setVisibility(VISIBLE);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(adapter);

        RecyclerView.LayoutManager manager = new CardLayoutManager(recycler, touchHelper, cardConfig);
        recycler.setLayoutManager(manager);
        touchHelper.attachToRecyclerView(recycler);
        View recyclerMatchView = endPage.getRecyclerMatchView();
        if (recyclerMatchView != null) {
            recyclerMatchView.setOnClickListener(getClickAreaListener());
        }
        // Posted so the card views exist before the first card is looked up and the guide is
        // scheduled.
        recycler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1174, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                findRecyclerItemView(recycler, true);
                scheduleSwipeGuide(recycler);
            }
        });
    }

    /**
     * 定时播放滑动引导动画
     *
     * @param recycler 目标 recycler
     */
    private void scheduleSwipeGuide(@NonNull RecyclerView recycler) {
        // Hands the shared timer 2000 ms for both timing arguments; each run plays one synthetic
        // swipe on the recycler.
        if (PatchProxy.proxy(new Object[]{recycler}, this, changeQuickRedirect, false, 1121, new Class[]{RecyclerView.class}, Void.TYPE).isSupported) {
            return;
        }
        timer.schedule(2000L, 2000L, new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1175, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                playSwipeGuide(recycler);
            }
        });
    }

    /**
     * 定时器触发后播放滑动动画
     *
     * @param recycler 目标 recycler
     */
    private void playSwipeGuide(RecyclerView recycler) {
        if (PatchProxy.proxy(new Object[]{recycler}, this, changeQuickRedirect, false, 1123, new Class[]{RecyclerView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Returns when no card item was found, so the guide needs findRecyclerItemView to have
        // succeeded.
        if (recyclerItemView == null) {
            // 未获取到卡片元素
            return;
        }

        // Orientation type 0, also the default for any other layout manager, swipes upward; other
        // types swipe to the left.
        int orientationType = 0;
        if (recycler.getLayoutManager() instanceof CardLayoutManager) {
            CardLayoutManager manager = (CardLayoutManager) recycler.getLayoutManager();
            orientationType = manager.getOrientationType();
        }

        // Example: a 600x900 card of type 0 starts at (300, 870) and animates y from 870 to -900;
        // otherwise it starts 30 px in from the right edge.
        final int itemWidth = recyclerItemView.getWidth();
        final int itemHeight = recyclerItemView.getHeight();
        final Point start;
        if (orientationType == 0) {
            start = new Point(itemWidth / 2, itemHeight - 30);
            swipeAnimator = ValueAnimator.ofInt(start.y, -itemHeight);
        } else {
            start = new Point(itemWidth - 30, itemHeight / 2);
            swipeAnimator = ValueAnimator.ofInt(start.x, -itemWidth);
        }
        // One DOWN event is sent at the start point and then reused for every MOVE and the final
        // UP, so the recycler sees a single continuous gesture.
        final MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, start.x, start.y, 0);
        recycler.dispatchTouchEvent(event);
        final int type = orientationType;
        // Each frame moves the event along the swipe axis only and sends it as MOVE.
        swipeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1176, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                    return;
                }
                int position = (int) animation.getAnimatedValue();
                if (type == 0) {
                    event.setLocation(start.x, position);
                } else {
                    event.setLocation(position, start.y);
                }
                event.setAction(MotionEvent.ACTION_MOVE);
                recycler.dispatchTouchEvent(event);
            }
        });
        // The end sends UP and recycles the event; it must not be used after that.
        swipeAnimator.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1177, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                event.setAction(MotionEvent.ACTION_UP);
                recycler.dispatchTouchEvent(event);
                event.recycle();
            }
        });
        // 1500 ms with acceleration, so the drag speeds up toward the end.
        swipeAnimator.setDuration(1500L);
        swipeAnimator.setInterpolator(new AccelerateInterpolator());
        swipeAnimator.start();
    }

    /**
     * 扫描布局内所有的 item view，找到其中一个符合动效播放的即可
     *
     * @param viewGroup 要扫描的布局
     * @param isReset   是否重置 item view
     */
    private void findRecyclerItemView(@Nullable ViewGroup viewGroup, boolean isReset) {
        if (PatchProxy.proxy(new Object[]{viewGroup, Byte.valueOf(isReset ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1124, new Class[]{ViewGroup.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The top-level call clears the previous result; recursive calls keep it.
        if (isReset) {
            recyclerItemView = null;
        }
        if (viewGroup == null) {
            return;
        }
        // A depth-first search for a RewardTemplateRecyclerItemView; a match stops the scan at its
        // own level.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (child instanceof RewardTemplateRecyclerItemView) {
                recyclerItemView = (RewardTemplateRecyclerItemView) child;
                return;
            } else if (child instanceof ViewGroup) {
                findRecyclerItemView((ViewGroup) child, false);
            }
        }
    }

    /**
     * 设置卡片从顶部落下
     *
     * @param cardView 卡片布局
     */
    private void dropInCard(View cardView) {
        if (PatchProxy.proxy(new Object[]{cardView}, this, changeQuickRedirect, false, 1125, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Does nothing for a null card or one that is already visible, so repeated progress ticks
        // animate only once.
        if (cardView == null || cardView.getVisibility() == VISIBLE) {
            return;
        }
        // Slides from one full card height above its place down to its place over 330 ms.
        Animation topCard = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        topCard.setDuration(330);
        topCard.setInterpolator(new AccelerateDecelerateInterpolator());
        cardView.setVisibility(VISIBLE);
        cardView.startAnimation(topCard);
    }

    /**
     * 配置下载气泡引导
     *
     * @param downloadBtn 被引导的按钮
     * @param topCard     false-底部卡片下载按钮气泡
     */
    private void setupDownloadGuide(DownloadBtnView downloadBtn, boolean topCard) {
        if (PatchProxy.proxy(new Object[]{downloadBtn, Byte.valueOf(topCard ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1126, new Class[]{DownloadBtnView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Null buttons are ignored, so callers can pass either card's button without checking.
        if (downloadBtn == null) {
            return;
        }
        // While a click is running, any guide is removed instead of shown.
        if (actionHandler.isHandling()) {
            // 当前执行下载点击任务，不应该展示引导
            if (downloadGuide != null) {
                downloadGuide.dismiss();
            }
            return;
        }

        // For the top button: if the ad disables the guide here, it is dismissed; otherwise any
        // showing guide is closed and then reattached to this button and shown again.
        if (topCard) {
            if (!downloadBtn.isGuideEnabled(adInfo)) {
                // 此按钮不需要下载引导气泡
                if (downloadGuide != null) {
                    downloadGuide.dismiss();
                }
            } else {
                if (downloadGuide != null && downloadGuide.isShowing()) {
                    downloadGuide.dismiss();
                }
                // The helper is created once and reused for later attachments.
                if (downloadGuide == null) {
                    downloadGuide = new DownloadProgressHelper(false);
                }
                downloadGuide.attach(downloadBtn);
                downloadGuide.show();
            }
        }
    }

    /**
     * 加载应用图标
     *
     * @param imgView iv
     */
    private void loadAppIcon(ImageView imgView) {
        if (PatchProxy.proxy(new Object[]{imgView}, this, changeQuickRedirect, false, 1127, new Class[]{ImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        if (imgView == null) {
            return;
        }
        // The local icon file is used first, then the asset image URL; a drawable resource serves
        // as both placeholder and error image.
        String icon = adInfo.getIconLocalPath();
        if (icon == null) {
            icon = adInfo.getAssetImageUrl();
        }
        RequestBuilder<Drawable> builder = Glide.with(imgView.getContext()).load(icon);
        builder.error(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, ""))).placeholder(ResourceHelper.getDrawableId(StringDecoder.decode(new byte[]{}, ""))).into(imgView);
    }

    /**
     * 设置终点页背景图
     */
    private void loadEndPageBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1128, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing without an end page.
        if (endPageView == null) {
            return;
        }
        // Both backgrounds load the ad's frame image with a black fallback; the first blurs with
        // radius 25 and a sampling chosen by the ad, and taps on it are dispatched clicks.
        ImageView bgView = endPageView.getVideoBackgroundView();
        if (bgView != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(bgView.getContext())
                    .load(ImageUrlResolver.getInstance().getFramePath(adId))
                    .error(new ColorDrawable(Color.BLACK));
            requestBuilder.transform(new BlurTransformation(25, BlurUtils.getSampling(adInfo))).into(bgView);
            bgView.setOnClickListener(getClickAreaListener());
        }
        // The second view uses the same frame with radius 25 and default sampling.
        ImageView blurView = endPageView.getVideoBlurView();
        if (blurView != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(blurView.getContext())
                    .load(ImageUrlResolver.getInstance().getFramePath(adId))
                    .error(new ColorDrawable(Color.BLACK));
            // 高斯模糊 半径 25 像素
            requestBuilder.transform(new BlurTransformation(25)).into(blurView);
            blurView.setOnClickListener(getClickAreaListener());
        }
    }

    /**
     * Each call returns a new listener that sends the tap through dispatchClick.
     */
    private View.OnClickListener getClickAreaListener() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1083, new Class[0], View.OnClickListener.class);
        if (result.isSupported) {
            return (View.OnClickListener) result.result;
        }
        return new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1156, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dispatchClick(v);
            }
        };
    }

    private void trackEvent(AdEvent event, EventPayload payload) {
        if (PatchProxy.proxy(new Object[]{event, payload}, this, changeQuickRedirect, false, 1096, new Class[]{AdEvent.class, EventPayload.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""), event.name());
        // Each event carries the template root's view info as well as the optional payload;
        // templateView must exist.
        EventTracker.track(event, adInfo,
                templateView.getRootView() != null ? templateView.getRootView().getViewEventInfo() : null,
                payload);
    }

    /**
     * Runs a real ad click. The action handler first checks that the area may be clicked; then
     * shake stops, the button-download flag is stored on the ad, and a callback is set that
     * records CLICK and notifies the listener when the handler reports the click.
     */
    private void handleAdClick(View clickedView, ClickExtra clickExtra) {
        if (PatchProxy.proxy(new Object[]{clickedView, clickExtra}, this, changeQuickRedirect, false, 1099, new Class[]{View.class, ClickExtra.class}, Void.TYPE).isSupported) {
            return;
        }
        ClickAreaType clickType = ViewHelper.getClickAreaType(clickedView);
        // Returns before any side effect when the handler refuses this area.
        if (!actionHandler.canHandleClick(adInfo, clickType)) {
            return;
        }
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (shakeView != null) {
            shakeView.stopShake();
        }
        // Stored on the ad before handling, so the handler can tell button taps from other areas.
        adInfo.setButtonDownload(ViewHelper.isButtonDownload(clickedView));
        // The callback is replaced on every click, so it always records the view and extra of the
        // latest tap.
        actionHandler.setClickCallback(new CommonActionHandler.ClickCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(boolean needReplaceDp) {
                if (PatchProxy.proxy(new Object[]{Byte.valueOf(needReplaceDp ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1169, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // When needReplaceDp is set, the click is recorded as TYPE_CPM_BUTTON instead of
                // the tapped area.
                trackEvent(AdEvent.CLICK, EventPayload.createClick(
                        endPageShown ? StringDecoder.decode(new byte[]{124}, "") :
                                StringDecoder.decode(new byte[]{100}, ""),
                        needReplaceDp ? ClickAreaType.TYPE_CPM_BUTTON : clickType, measureClick(clickedView), clickExtra));
                if (adViewListener != null) {
                    adViewListener.onAdClick();
                }
            }
        });
        actionHandler.handleClick(adInfo, clickType);
    }

    /**
     * A plain click with no extra data; a shake is the only caller that passes an extra.
     */
    private void performAdClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1098, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        handleAdClick(view, null);
    }

    /**
     * Reached from the registry broadcast and from the reward success callback; it marks the
     * reward condition met and swaps the countdown for the reward tip, without calling
     * notifyReward.
     */
    @Override
    public void onAdPlayStart(String adId) {
        if (PatchProxy.proxy(new Object[]{adId}, this, changeQuickRedirect, false, 1129, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Broadcasts for other ads are ignored.
        if (!TextUtils.equals(adId, this.adId)) {
            return;
        }
        isEnded = true;
        if (skipCountDownView != null) {
            skipCountDownView.hideCountDown();
            skipCountDownView.showRewardTip();
        }
    }

    /**
     * Both player hooks below are left empty.
     */
    @Override
    public void onCreateViewSuccess(ZeusPlayer player) {
    }

    @Override
    public void setVideoBitmap(Bitmap bitmap) {
    }

    /**
     * Called once, at the end of a setAdInfo call that runs to completion.
     */
    public interface RewardViewCreateListener {
        void onRewardViewCreated(RewardAdView rewardVideoAdView);
    }

    /**
     * Must be set before setAdInfo to receive the callback.
     */
    private RewardViewCreateListener viewCreateListener;


    /**
     * Stores the listener only; it does not fire for a view that was already built.
     */
    @Override
    public void setRewardViewCreateListener(RewardViewCreateListener viewCreateListener) {
        this.viewCreateListener = viewCreateListener;
    }

}
