/*
 * Represents one native feed ad and connects its ad data to the host app's views, download flow,
 * video playback and tracking. Registering views installs click handlers that either track the
 * click and launch, install or download the advertised app, or pass the click to a shared handler.
 * The download presenter reports its events back through the current download listener, and small
 * background checks it starts are held in a disposable set that dispose() cancels. Video controls
 * find the video view in a shared map, using the registered container as the key, so they only act
 * after registration. When the remote preload switch is on, the first registration rebuilds the
 * context, the download presenter and the view binder from the container's context.
 */
package com.tapsdk.tapad.internal.feedad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.feed.TapFeedAdView;
import com.tapsdk.tapad.internal.AdType;
import com.tapsdk.tapad.internal.ApkFileLocator;
import com.tapsdk.tapad.internal.DownloadPresenter;
import com.tapsdk.tapad.internal.binder.AdViewBinder;
import com.tapsdk.tapad.internal.click.AdClickHandler;
import com.tapsdk.tapad.internal.config.AdResolver;
import com.tapsdk.tapad.internal.config.RemoteConfig;
import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;
import com.tapsdk.tapad.internal.feedad.video.FeedAdVideoConfig;
import com.tapsdk.tapad.internal.tracker.TrackerManager;
import com.tapsdk.tapad.internal.tracker.ViewTracker;
import com.tapsdk.tapad.internal.utils.ActivityUtils;
import com.tapsdk.tapad.internal.utils.PackageUtils;
import com.tapsdk.tapad.internal.utils.StringUtils;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.internal.utils.UrlUtils;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.MaterialInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class FeedAdImpl implements TapFeedAd {

    /**
     * Passed as the view type to adViewBinder.bind when views are registered.
     */
    public static final int VIEW_TYPE_FEED = 30;
    /**
     * Null until registerViewForInteraction runs. It is the key into videoViews, so before
     * registration the video controls do nothing and getAdView returns a bare View.
     */
    public ViewGroup containerView;
    public final AdInfo adInfo;
    /**
     * Stays empty. getImageInfoList returns it when the ad has no material info, so callers get an
     * empty list rather than null.
     */
    public final List<ImageInfo> imageInfos = new ArrayList<>();
    public AdInteractionListener interactionListener;
    public TapAppDownloadListener downloadListener;
    /**
     * Weak reference to the construction context. On the first preload registration it is replaced
     * with the container's context.
     */
    public WeakReference<Context> contextRef;
    /**
     * compareAndSet(false, true) on this flag limits the preload rebuild in
     * registerViewForInteraction to one run per instance.
     */
    public AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * May be null. bind, unbind and release are guarded, and dispose() skips video release when it
     * is null.
     */
    public AdViewBinder<TapFeedAd> adViewBinder;

    /**
     * Holds the install-check subscriptions created by download callbacks. dispose() cancels them,
     * and RxJava disposes anything added to an already-disposed CompositeDisposable straight away.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public final FloatingDialogController dialogController;
    public final NotificationSender notifier;
    public final AdViewBinderFactory binderFactory;
    public final FeedAdVideoConfig videoConfig;
    /**
     * Not final because the first preload registration swaps in a presenter built from the
     * container's context.
     */
    public DownloadPresenter downloadPresenter;
    public final View placeholderView;

    /**
     * Starts at 0 and is overwritten at the end of the constructor with the ad's default open-web
     * mode.
     */
    public int openWebMode = 0;
    /**
     * Shared map from container to video view, supplied by the caller. getAdView adds entries, and
     * dispose() releases the entry for this container without removing it.
     */
    public final Map<ViewGroup, FeedAdVideoView> videoViews;


    /**
     * Handles clicks and exposures that the host reports itself instead of through registered
     * views. Both methods return immediately while the remote switch is 0, which is also its
     * default.
     */
    public final AdClickPassiveListener passiveClickListener = new AdClickPassiveListener() {
        @Override
        public void adCreativePassiveClick() {

            if (RemoteConfig.getInstance().getValue("tapfeedad_passive_native_support_switch", Integer.class, 0) == 0) {
                return;
            }

            // Without an Activity behind the stored context, the click is neither tracked nor
            // acted on.
            Context context = getContextRef().get();

            Activity activity = ActivityUtils.findActivity(context);
            if (activity == null) {
                return;
            }

            final AdInfo adInfo = getAdInfo();
            // Passive clicks always follow the button interaction, so an ad without one is
            // ignored.
            if (adInfo == null || adInfo.btnInteractionInfo == null) {
                return;
            }

            // With a tracker object the click is reported with code 0. Otherwise the legacy click
            // monitor URLs are filtered by area 0 and sent with the ad's click headers.
            if (getAdInfo().tapADTrackerObject != null) {
                //新的监测方案
                getAdInfo().tapADTrackerObject.trackClick(0, null);
            } else {
                TrackerManager.getInstance()
                        .track(UrlUtils.filterUrlsByArea(getAdInfo().clickMonitorUrls, 0), null, getAdInfo()
                                .getClickMonitorHeaderListWrapper());
            }

            // Tracking above used the unresolved ad. Every decision below reads the AdInfo
            // produced by the resolver built for this ad.
            AdResolver resolver = AdResolver.of(FeedAdImpl.this);
            AdInfo tapAdInfo = AdResolver.resolve(getAdInfo(), resolver);
            final InteractionInfo btnInteraction = tapAdInfo.btnInteractionInfo;

            // Interaction type 1 is checked in this order: app installed and not downloading leads
            // to launch, floating layer style 1 leads to the dialog, and anything else drives the
            // download state. Any other interaction type goes to AdClickHandler.
            if (btnInteraction.interactionType == 1) {
                final DownloadPresenter.DownloadState downloadState = getDownloadPresenter().getDownloadState();
                // STARTED is excluded so that a tap during an active download pauses it, or shows
                // the dialog, instead of launching the app. Example: state STARTED with
                // floatingLayerStyle 0 ends in PauseDownloadAction.
                if (downloadState != DownloadPresenter.DownloadState.STARTED
                        && tapAdInfo.materialInfo != null
                        && PackageUtils.isAppInstalled(activity, tapAdInfo.appInfo.packageName)) {

                    boolean success = PackageUtils.launchApp(activity, tapAdInfo.appInfo.packageName);

                    // onInstalled is reported whether or not the launch succeeded. A failed launch
                    // is only logged.
                    if (getDownloadListener() != null) {
                        getDownloadListener().onInstalled();
                    }

                    if (!success) {
                        TapADLogger.d("Feed广告 打开异常");
                    }

                } else if (tapAdInfo.btnInteractionInfo.floatingLayerStyle == 1) {

                    //弹窗展示
                    if (dialogController != null) {
                        dialogController
                                .showFloatingDialog(FeedAdImpl.this);
                    }

                } else {

                    //开启下载
                    if (downloadState == DownloadPresenter.DownloadState.DEFAULT || downloadState == DownloadPresenter.DownloadState.ERROR) {
                        // From DEFAULT or ERROR a retry action starts the download. Without
                        // material info the tap ends here.
                        if (tapAdInfo.materialInfo == null) {
                            return;
                        }
                        getDownloadPresenter().execute(new DownloadPresenter.RetryDownloadAction(tapAdInfo));

                    } else if (downloadState == DownloadPresenter.DownloadState.STARTED) {
                        // A second tap while the download is running pauses it.
                        getDownloadPresenter().execute(new DownloadPresenter.PauseDownloadAction());

                    } else {

                        // States other than DEFAULT, ERROR and STARTED, such as COMPLETE, check
                        // for the downloaded APK on disk before deciding between install and a
                        // fresh download.
                        boolean existApk = ApkFileLocator.getApkFile(activity, tapAdInfo).exists();

                        if (existApk) {
                            //apk已下载
                            if (getDownloadListener() != null) {
                                getDownloadListener().onDownloadComplete();
                            }
                            // The listener hears onDownloadComplete before the install action
                            // runs, the same order the APK-found case uses in the creative-click
                            // handler.
                            getDownloadPresenter().execute(new DownloadPresenter.InstallAction(tapAdInfo));

                        } else {
                            //开启下载
                            getDownloadPresenter().execute(new DownloadPresenter.StartDownloadAction(
                                    tapAdInfo
                            ));
                        }
                    }
                }

            } else {
                // This path passes false to handleClick, as creative views do. Registered click
                // views pass true.
                AdClickHandler.handleClick(activity, false, tapAdInfo, getDownloadPresenter());
            }
        }

        /**
         * 广告曝光后调用
         */
        @Override
        public void adPassiveShow() {

            if (RemoteConfig.getInstance().getValue("tapfeedad_passive_native_support_switch", Integer.class, 0) == 0) {
                return;
            }


            // The new exposure monitor is used only when it exists and is active. Otherwise the
            // legacy view monitor URLs are tracked with their headers.
            if (getAdInfo().tapADTrackerObject != null && getAdInfo().tapADTrackerObject.exposureMonitor != null && getAdInfo().tapADTrackerObject.exposureMonitor.active) {
                //曝光
                getAdInfo().tapADTrackerObject.exposureMonitor.reportExposure(null);
            } else {
                TrackerManager.getInstance().track(getAdInfo()
                        .viewMonitorUrls, null, getAdInfo().getViewMonitorHeaderListWrapper());
            }
        }
    };

    /**
     * Set at construction when the remote preload switch equals exactly 1. The passive switch, by
     * contrast, counts as on for any non-zero value.
     */
    public boolean preloadEnabled;

    /**
     * Reads the preload switch, stores the collaborators and builds a download presenter from the
     * construction context. Registration can replace that presenter later when preload is enabled.
     */
    public FeedAdImpl(
            final AdInfo adInfo,
            WeakReference<Context> contextRef,
            AdViewBinder<TapFeedAd> adViewBinder,
            final Map<ViewGroup, FeedAdVideoView> videoViews,
            final FeedAdVideoConfig videoConfig,
            final FloatingDialogController dialogController,
            final NotificationSender notifier,
            final AdViewBinderFactory binderFactory) {

        this.preloadEnabled = RemoteConfig.getInstance().getValue("tapfeedad_preload_support_switch", Integer.class, 0) == 1;

        this.adInfo = adInfo;
        this.contextRef = contextRef;
        this.videoConfig = videoConfig;
        this.placeholderView = new View(contextRef.get());
        this.adViewBinder = adViewBinder;
        this.videoViews = videoViews;
        this.dialogController = dialogController;
        this.notifier = notifier;
        this.binderFactory = binderFactory;

        // Every callback calls getDownloadListener() at event time, so a listener set after
        // construction still receives events. Each event is dropped while no listener is set.
        downloadPresenter = new DownloadPresenter(contextRef.get(), new DownloadPresenter.DownloadCallback() {
            @Override
            public void onRefresh() {

                if (getDownloadListener() != null
                        && getAdInfo() != null
                        && getAdInfo().materialInfo != null) {

                    // The install check runs on the IO scheduler and its result arrives on the
                    // main thread. Errors are swallowed by the empty consumer, and the
                    // subscription is kept so dispose() can cancel it.
                    Disposable disposable = Observable
                            .create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                                    DownloadPresenter.DownloadState state = getDownloadPresenter().getDownloadState();

                                    try {
                                        // While a download is STARTED the result is false, so a
                                        // running download is never reported as installed.
                                        emitter.onNext(state != DownloadPresenter.DownloadState.STARTED && PackageUtils
                                                .isAppInstalled(getContextRef().get(), getAdInfo().appInfo.packageName));
                                        emitter.onComplete();
                                    } catch (Exception e) {
                                        emitter.onError(e);
                                    }

                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean installed) throws Exception {
                                    if (installed) {
                                        if (getDownloadListener() != null) {
                                            getDownloadListener().onInstalled();
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });

                    // Once dispose() has run, this subscription is disposed as soon as it is
                    // added.
                    disposables.add(disposable);
                }
            }

            @Override
            public void onProgress(int progress) {
                // Progress is passed through unchanged.
                if (getDownloadListener() != null) {
                    getDownloadListener().onUpdateDownloadProgress(progress);
                }
            }

            @Override
            public void onDownloadPause() {

            }

            @Override
            public void onDownloadStart() {
                if (getDownloadListener() != null) {
                    getDownloadListener().onDownloadStart();

                    // Unlike onRefresh, this check does not look at the download state, and it
                    // treats missing material info as not installed.
                    Disposable disposable = Observable
                            .create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                    try {
                                        emitter.onNext(getAdInfo().materialInfo != null && PackageUtils
                                                .isAppInstalled(getContextRef().get(), getAdInfo().appInfo.packageName));
                                        emitter.onComplete();
                                    } catch (Exception e) {
                                        emitter.onError(e);
                                    }

                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean installed) throws Exception {
                                    if (installed) {
                                        if (getDownloadListener() != null) {
                                            getDownloadListener().onInstalled();
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });

                    disposables.add(disposable);
                }
            }

            @Override
            public void onDownloadComplete() {
                // The install action is queued before the listener is told about completion.
                getDownloadPresenter().execute(new DownloadPresenter.InstallAction(getAdInfo()));
                if (getDownloadListener() != null) {
                    getDownloadListener().onDownloadComplete();
                }
            }

            @Override
            public void onDownloadError() {
                if (getDownloadListener() != null) {
                    getDownloadListener().onDownloadError();
                }
            }
        });

        // Needs adInfo to be non-null, though the rest of the constructor does not dereference it.
        this.openWebMode = adInfo.getDefaultOpenWebMode();
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public AdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    public WeakReference<Context> getContextRef() {
        return contextRef;
    }

    @Override
    public void closeDownloadFloatingDialog() {
        // Delegates to the dialog controller, with this ad as the dialog's key.
        dialogController.closeFloatingDialog(this);
    }

    @Override
    public void closeVideoVolume() {
        // Acts only when a video view exists for the current container and that view is in
        // user-controlled mode. openVideoVolume, setVolumeVisible, startVideoPlay and
        // stopVideoPlay follow the same rule.
        FeedAdVideoView videoView = videoViews.get(containerView);
        if (videoView == null) return;
        if (!videoView.getInUserController()) {
            return;
        }
        videoView.closeVolume();
    }

    public DownloadPresenter getDownloadPresenter() {
        return downloadPresenter;
    }

    @Override
    public void dispose() {

        // Order: pending install checks are cancelled, then the video view is released, then the
        // binder is unbound and released, then the exposure tracker is released.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        if (adViewBinder != null) {

            // Any Throwable from releasing the video view is caught, so the binder below is still
            // unbound and released.
            try {
                FeedAdVideoView videoView = videoViews.get(containerView);
                if (videoView != null) {
                    videoView.release();
                }
            } catch (Throwable e) {
            }
            adViewBinder.unbind(containerView);
            adViewBinder.release();
        }

        // Null when views were never registered.
        if (exposureTracker != null) exposureTracker.release();
    }

    public View getContainerView() {
        return containerView;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FeedAdImpl)) {
            return false;
        }
        // Two instances are equal when their track ids match. hashCode hashes the same field, so
        // the pair stays consistent in hash-based collections.
        return ((FeedAdImpl) o).adInfo.trackId.equals(adInfo.trackId);
    }

    public TapAppDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    @Override
    public AdClickPassiveListener getAdClickPassiveListener() {
        return passiveClickListener;
    }

    @Override
    public View getAdView() {

        // Returns null without a live context, and a new empty View before registration. Otherwise
        // it returns the container's video view, creating and storing it the first time.
        if (getContextRef().get() == null) {
            return null;
        }

        if (containerView == null) {
            return new View(getContextRef().get());
        }

        final FeedAdVideoView videoView = videoViews.get(containerView);

        boolean isVideoViewExists = videoView != null;

        if (!isVideoViewExists) {
            final Activity activity = ActivityUtils.findActivity(getContextRef().get());

            // A newly created view gets the current video listener, the video config and the
            // exposure tracker from the latest registration. An existing view keeps the handler it
            // was given and is only rebound to this ad.
            FeedAdVideoView feedAdVideoView = new FeedAdVideoView(activity);
            feedAdVideoView.setVideoAdListener(videoAdListener);
            feedAdVideoView.applyConfig(videoConfig);

            videoViews.put(containerView, feedAdVideoView);
            feedAdVideoView.setExposureHandler(exposureTracker);
            feedAdVideoView.bindAd(this);
            return feedAdVideoView;
        }

        // Rebinding each time attaches this ad to a video view that another ad sharing the same
        // container may have bound before.
        videoView.bindAd(this);

        return videoView;

    }

    @Override
    public String getApkSize() {
        // Returns an empty string when app info or its size text is missing.
        if (adInfo.appInfo != null) {
            if (StringUtils.isNotEmpty(adInfo.appInfo.appSize)) {
                return adInfo.appInfo.appSize;
            }
        }
        return "";
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        // Each getter reads getAdInfo() when called. Only the logo URL and app name fall back to
        // an empty string; the others read appInfo fields directly.
        return new ComplianceInfo() {

            @Override
            public String getAdLogIconUrl() {
                if (getAdInfo().logoInfo == null) {
                    return "";
                }
                if (getAdInfo().logoInfo.logoImage == null) {
                    return "";
                }
                return getAdInfo().logoInfo.logoImage.imageUrl;
            }

            @Override
            public String getAppName() {
                return getAdInfo().materialInfo != null ? getAdInfo().materialInfo.title : "";
            }

            @Override
            public String getAppVersion() {
                return getAdInfo().appInfo.appVersion;
            }

            @Override
            public String getDeveloperName() {
                return getAdInfo().appInfo.appDeveloper;
            }

            @Override
            public String getFunctionDescUrl() {
                return getAdInfo().appInfo.appDescUrl;
            }

            @Override
            public String getPermissionUrl() {
                return getAdInfo().appInfo.appPermissionsLink;
            }

            @Override
            public String getPrivacyUrl() {
                return getAdInfo().appInfo.appPrivacyPolicy;
            }
        };
    }

    @Override
    public String getDescription() {
        MaterialInfo materialInfo = adInfo.materialInfo;
        return materialInfo != null ? materialInfo.description : "";
    }

    @Override
    public String getIconUrl() {
        // Returns an empty string when the app has no icon image.
        ImageInfo iconImage = adInfo.appInfo.appIconImage;
        return iconImage != null ? iconImage.imageUrl : "";
    }

    @Override
    public List<ImageInfo> getImageInfoList() {
        MaterialInfo materialInfo = adInfo.materialInfo;
        return materialInfo != null ? materialInfo.imageInfoList : imageInfos;
    }

    @Override
    public int getImageMode() {
        // Reads materialInfo without a null check, unlike the title and description getters.
        return adInfo.materialInfo.materialType;
    }

    @Override
    public int getInteractionType() {
        // Returns 0 when there is no ad or no button interaction info.
        return adInfo != null && adInfo.btnInteractionInfo != null ? adInfo.btnInteractionInfo.interactionType : 0;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return adInfo.mediaExtraInfoMap;
    }

    @Override
    public float getScore() {
        return adInfo.appInfo.tapScore;
    }

    @Override
    public String getTitle() {
        MaterialInfo materialInfo = adInfo.materialInfo;
        return materialInfo != null ? materialInfo.title : "";
    }

    public int hashCode() {
        return Objects.hash(adInfo.trackId);
    }

    @Override
    public void openVideoVolume() {
        FeedAdVideoView videoView = videoViews.get(containerView);
        if (videoView == null) return;
        if (!videoView.getInUserController()) {
            return;
        }
        videoView.openVolume();
    }

    @Override
    public void registerViewForInteraction(
            Activity activity,
            ViewGroup container,
            List<View> clickViews,
            List<View> creativeViews,
            List<View> developerViews,
            List<View> privacyViews,
            List<View> permissionViews,
            AdInteractionListener adInteractionListener) {

        // Runs only on the first call with preload enabled. It rebinds the context to the
        // container's, replaces the download presenter with one built on the same callbacks, and
        // creates the view binder for the given activity. Later calls, or calls with preload off,
        // go straight to the shared overload.
        if (preloadEnabled && registered.compareAndSet(false, true)) {

            contextRef = new WeakReference<>(container.getContext());
            // The replacement presenter starts fresh, and a download listener set earlier now
            // receives this presenter's events.
            downloadPresenter = new DownloadPresenter(contextRef.get(), new DownloadPresenter.DownloadCallback() {
                @Override
                public void onRefresh() {

                    if (getDownloadListener() != null
                            && getAdInfo() != null
                            && getAdInfo().materialInfo != null) {

                        Disposable disposable = Observable
                                .create(new ObservableOnSubscribe<Boolean>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                                        DownloadPresenter.DownloadState state = getDownloadPresenter().getDownloadState();

                                        try {
                                            emitter.onNext(state != DownloadPresenter.DownloadState.STARTED && PackageUtils
                                                    .isAppInstalled(getContextRef().get(), getAdInfo().appInfo.packageName));
                                            emitter.onComplete();
                                        } catch (Exception e) {
                                            emitter.onError(e);
                                        }

                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean installed) throws Exception {
                                        if (installed) {
                                            if (getDownloadListener() != null) {
                                                getDownloadListener().onInstalled();
                                            }
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });

                        disposables.add(disposable);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (getDownloadListener() != null) {
                        getDownloadListener().onUpdateDownloadProgress(progress);
                    }
                }

                @Override
                public void onDownloadPause() {

                }

                @Override
                public void onDownloadStart() {
                    if (getDownloadListener() != null) {
                        getDownloadListener().onDownloadStart();

                        Disposable disposable = Observable
                                .create(new ObservableOnSubscribe<Boolean>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                        try {
                                            emitter.onNext(getAdInfo().materialInfo != null && PackageUtils
                                                    .isAppInstalled(getContextRef().get(), getAdInfo().appInfo.packageName));
                                            emitter.onComplete();
                                        } catch (Exception e) {
                                            emitter.onError(e);
                                        }

                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean installed) throws Exception {
                                        if (installed) {
                                            if (getDownloadListener() != null) {
                                                getDownloadListener().onInstalled();
                                            }
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });

                        disposables.add(disposable);
                    }
                }

                @Override
                public void onDownloadComplete() {
                    getDownloadPresenter().execute(new DownloadPresenter.InstallAction(getAdInfo()));
                    if (getDownloadListener() != null) {
                        getDownloadListener().onDownloadComplete();
                    }
                }

                @Override
                public void onDownloadError() {
                    if (getDownloadListener() != null) {
                        getDownloadListener().onDownloadError();
                    }
                }
            });
            // Any binder from the constructor is replaced, so the bind call in the overload uses
            // one created for this activity.
            this.adViewBinder = binderFactory.createAdViewBinder(activity);
        }

        // Both paths end here, so click wiring, binding and exposure tracking are the same with or
        // without preload.
        registerViewForInteraction(
                container,
                clickViews,
                creativeViews,
                developerViews,
                privacyViews,
                permissionViews,
                adInteractionListener
        );
    }

    @Override
    public void registerViewForInteraction(
            ViewGroup container,
            List<View> clickViews,
            List<View> creativeViews,
            List<View> developerViews,
            List<View> privacyViews,
            List<View> permissionViews,
            final AdInteractionListener adInteractionListener) {
        // A null listener keeps the stored one. The click handlers below use the parameter,
        // though, so with null they make no listener callbacks.
        if (adInteractionListener != null) {
            this.interactionListener = adInteractionListener;
        }

        if (clickViews != null) {
            // setOnClickListener replaces any listener the view already had. Views registered
            // again simply get the new handler.
            for (final View view : clickViews) {

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Click views follow the view interaction info, while creative views use
                        // the button interaction info.
                        if (getAdInfo() != null && getAdInfo().viewInteractionInfo != null) {
                            // The clicked view's context is tried first, and the stored context is
                            // the fallback for finding an Activity.
                            Context context = v.getContext();
                            Activity activity = ActivityUtils.findActivity(context);

                            if (activity == null) {
                                activity = ActivityUtils.findActivity(getContextRef().get());
                            }

                            if (activity != null) {
                                //新的监测方案
                                if (getAdInfo().tapADTrackerObject != null) {
                                    // Click views report code 3 to the tracker object. The legacy
                                    // path passes the view interaction info along with the click
                                    // monitor URLs.
                                    getAdInfo().tapADTrackerObject.trackClick(3, null);
                                } else {//老的监测方案

                                    TrackerManager.getInstance().trackInteraction(
                                            getAdInfo().clickMonitorUrls,
                                            getAdInfo().viewInteractionInfo,
                                            getAdInfo().getClickMonitorHeaderListWrapper()
                                    );
                                }

                                //APP，显示浮层
                                if (1 == getAdInfo().viewInteractionInfo.interactionType) {

                                    // App interaction with floating layer style 1 shows the dialog
                                    // and asks it to track the click. The return also skips
                                    // AdClickHandler and onAdClicked.
                                    if (1 == getAdInfo().viewInteractionInfo.floatingLayerStyle) {

                                        dialogController.showFloatingDialogForClick(FeedAdImpl.this, true);

                                        return;
                                    }
                                }

                                // This path passes true to handleClick, while creative and passive
                                // clicks pass false.
                                AdClickHandler.handleClick(activity, true, getAdInfo(), getDownloadPresenter());
                            }
                        }

                        // Reached even when no Activity or interaction info was found, so the host
                        // still hears about the click.
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdClicked(view, FeedAdImpl.this);
                        }
                    }
                });
            }
        }

        if (creativeViews != null) {
            for (final View view : creativeViews) {
                // Follows the same launch, dialog or download sequence as the passive click. It
                // uses the unresolved ad, filters click URLs with filterUrls instead of by area,
                // and still calls onAdCreativeClick when material info is missing.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Activity activity = ActivityUtils.findActivity(context);
                        if (activity == null) {
                            activity = ActivityUtils.findActivity(getContextRef().get());
                        }
                        if (activity != null && getAdInfo() != null && getAdInfo().btnInteractionInfo != null) {

                            if (getAdInfo().tapADTrackerObject != null) {
                                //新的监测方案
                                getAdInfo().tapADTrackerObject.trackClick(0, null);
                            } else {
                                TrackerManager.getInstance()
                                        .track(UrlUtils.filterUrls(getAdInfo().clickMonitorUrls), null, getAdInfo()
                                                .getClickMonitorHeaderListWrapper());
                            }
                            final InteractionInfo btnInteraction = getAdInfo().btnInteractionInfo;

                            if (btnInteraction.interactionType == 1) {
                                final DownloadPresenter.DownloadState downloadState = getDownloadPresenter().getDownloadState();
                                // Example: app installed, state DEFAULT and material info present
                                // means launch and onInstalled. If the state were STARTED, the
                                // same tap would show the dialog or pause.
                                if (downloadState != DownloadPresenter.DownloadState.STARTED
                                        && getAdInfo().materialInfo != null
                                        && PackageUtils.isAppInstalled(activity, getAdInfo().appInfo.packageName)) {

                                    boolean success = PackageUtils.launchApp(activity, getAdInfo().appInfo.packageName);

                                    if (getDownloadListener() != null) {
                                        getDownloadListener().onInstalled();
                                    }

                                    if (!success) {
                                        TapADLogger.d("Feed广告 打开异常");
                                    }

                                } else if (getAdInfo().btnInteractionInfo.floatingLayerStyle == 1) {

                                    //弹窗展示
                                    if (dialogController != null) {
                                        dialogController
                                                .showFloatingDialog(FeedAdImpl.this);
                                    }

                                } else {

                                    //开启下载
                                    if (downloadState == DownloadPresenter.DownloadState.DEFAULT || downloadState == DownloadPresenter.DownloadState.ERROR) {
                                        // Unlike the passive path, missing material info only
                                        // skips the retry here, and the listener callback below
                                        // still runs.
                                        if (getAdInfo().materialInfo != null) {
                                            getDownloadPresenter().execute(new DownloadPresenter.RetryDownloadAction(getAdInfo()));
                                        }

                                    } else if (downloadState == DownloadPresenter.DownloadState.STARTED) {
                                        getDownloadPresenter().execute(new DownloadPresenter.PauseDownloadAction());

                                    } else {

                                        // States other than DEFAULT, ERROR and STARTED look for
                                        // the downloaded APK: if it is there, completion is
                                        // reported and install runs; if not, a new download
                                        // starts.
                                        boolean existApk = ApkFileLocator.getApkFile(activity, getAdInfo()).exists();

                                        if (existApk) {
                                            //apk已下载
                                            if (getDownloadListener() != null) {
                                                getDownloadListener().onDownloadComplete();
                                            }
                                            getDownloadPresenter().execute(new DownloadPresenter.InstallAction(getAdInfo()));

                                        } else {
                                            //开启下载
                                            getDownloadPresenter().execute(new DownloadPresenter.StartDownloadAction(
                                                    getAdInfo()
                                            ));
                                        }
                                    }
                                }

                            } else {
                                AdClickHandler.handleClick(activity, false, getAdInfo(), getDownloadPresenter());
                            }
                        }

                        // Runs on every tap, because this handler has no early return.
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdCreativeClick(view, FeedAdImpl.this);
                        }

                    }
                });
            }
        }

        // Developer, privacy and permission views each open one app-info URL through
        // AdClickHandler. They do no click tracking and make no listener callback, and they need
        // both an Activity and app info.
        if (developerViews != null) {
            for (View view : developerViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Activity activity = ActivityUtils.findActivity(context);
                        if (activity == null) {
                            activity = ActivityUtils.findActivity(getContextRef().get());
                        }
                        if (activity != null && getAdInfo() != null && getAdInfo().appInfo != null) {
                            AdClickHandler.openUrl(activity, getAdInfo().appInfo.appDescUrl, getAdInfo());
                        }
                    }
                });
            }
        }

        if (privacyViews != null) {
            for (View view : privacyViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Activity activity = ActivityUtils.findActivity(context);
                        if (activity == null) {
                            activity = ActivityUtils.findActivity(getContextRef().get());
                        }
                        if (activity != null && getAdInfo() != null && getAdInfo().appInfo != null) {
                            AdClickHandler.openUrl(activity, getAdInfo().appInfo.appPrivacyPolicy, getAdInfo());
                        }
                    }
                });
            }
        }

        if (permissionViews != null) {
            for (View view : permissionViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        Activity activity = ActivityUtils.findActivity(context);
                        if (activity == null) {
                            activity = ActivityUtils.findActivity(getContextRef().get());
                        }
                        if (activity != null && getAdInfo() != null && getAdInfo().appInfo != null) {
                            AdClickHandler.openUrl(activity, getAdInfo().appInfo.appPermissionsLink, getAdInfo());
                        }
                    }
                });
            }
        }

        // The binder receives the container before containerView is reassigned below.
        if (adViewBinder != null) {
            adViewBinder.bind(container, this, VIEW_TYPE_FEED);
        }

        // A later registration with another container moves every video control to that
        // container's map entry.
        this.containerView = container;

        if (containerView != null) {
            // A new tracker is created on every registration. Its valid-view callback reports
            // through the listener passed to this call.
            exposureTracker = new ViewTracker(container, new ViewTracker.ViewValidCallback() {
                @Override
                public void onValidView() {
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdValidView(FeedAdImpl.this);
                    }
                }
            });
            // Ads on the old monitor scheme have no tracker object, so there is no monitor to bind.
            if (adInfo.tapADTrackerObject != null) {
                exposureTracker.bindExposureMonitor(adInfo.tapADTrackerObject.exposureMonitor);
            }
        }
    }

    /**
     * Null until registration. getAdView hands it to new video views, and dispose() releases it.
     */
    public ViewTracker exposureTracker = null;

    @Override
    public void render(Activity activity, FeedOption feedOption) {

        // With no Activity, rendering fails with the common parameter error code, and only when a
        // render listener is set.
        if (activity == null) {
            if (this.expressRenderListener != null) {
                expressRenderListener.onRenderFail(null, this, ErrorCodeEnum.COMMON_PARAM_INTERERROR.getCode(), "context 为空");
            }
            return;
        }

        ArrayList<View> clickViews = new ArrayList<View>();

        int tapFeedAdStyleId = 0;
        final String expressFeedAdStyle = adInfo.getExpressFeedAdStyle();

        // Maps the ad's express style string to a layout. Unknown styles fall back to the default
        // text-image layout, since Java still tries every case before default regardless of where
        // default appears.
        switch (expressFeedAdStyle) {
            default:
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_text_image_default;
                break;
            case "feed_text_image_score":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_text_image_score;
                break;
            case "feed_text_image_download_1":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_text_image_download_first;
                break;
            case "feed_text_image_download_2":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_text_image_download_two;
                break;
            case "feed_mini_text_image_default":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_mini_text_image_default;
                break;
            case "feed_mini_image_text_default":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_mini_image_text_default;
                break;
            case "feed_mini_text_image_score":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_mini_text_image_score;
                break;
            case "feed_mini_image_text_score":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_mini_image_text_score;
                break;
            case "feed_image_text_default":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_image_text_default;
                break;
            case "feed_image_text_score":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_image_text_score;
                break;
            case "feed_image_text_download":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_image_text_download;
                break;
            case "feed_text_float_default":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_text_float_default;
                break;
            case "feed_text_float_score":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_text_float_score;
                break;
            case "feed_text_float_only":
                tapFeedAdStyleId = R.layout.tapad_feed_ad_view_text_float_only;
                break;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent. The view is bound to this ad, the options and both listeners
        // before its click views are chosen.
        TapFeedAdView tapFeedAdView = (TapFeedAdView) inflater.inflate(tapFeedAdStyleId, null);
        tapFeedAdView.bind(FeedAdImpl.this, feedOption, this.expressRenderListener, videoAdListener);

        // Download styles make the button and progress bar clickable. Mini and float styles make
        // the image and video clickable and hide the volume icon. All other styles make the image
        // and video clickable.
        if ("feed_text_image_download_1".equals(expressFeedAdStyle)
                || "feed_text_image_download_2".equals(expressFeedAdStyle)
                || "feed_image_text_download".equals(expressFeedAdStyle)) {
            clickViews.add(tapFeedAdView.getBtnInteraction());
            clickViews.add(tapFeedAdView.getProgressBar());
            tapFeedAdView.setClickViews(clickViews);
            // Every success branch calls the render listener directly, so setExpressRenderListener
            // must be called before render.
            this.expressRenderListener.onRenderSuccess(tapFeedAdView);

        } else if ("feed_mini_text_image_default".equals(expressFeedAdStyle)
                || "feed_mini_text_image_score".equals(expressFeedAdStyle)
                || "feed_mini_image_text_default".equals(expressFeedAdStyle)
                || "feed_mini_image_text_score".equals(expressFeedAdStyle)
                || "feed_text_float_default".equals(expressFeedAdStyle)
                || "feed_text_float_score".equals(expressFeedAdStyle)
                || "feed_text_float_only".equals(expressFeedAdStyle)) {
            clickViews.add(tapFeedAdView.getAdImageView());
            clickViews.add(tapFeedAdView.getAdVideoView());
            tapFeedAdView.setVolumeImageVisible(View.GONE);
            tapFeedAdView.setClickViews(clickViews);
            this.expressRenderListener.onRenderSuccess(tapFeedAdView);

        } else {
            clickViews.add(tapFeedAdView.getAdImageView());
            clickViews.add(tapFeedAdView.getAdVideoView());
            tapFeedAdView.setClickViews(clickViews);
            this.expressRenderListener.onRenderSuccess(tapFeedAdView);
        }
    }

    @Override
    public void render(FeedOption feedOption) {
        // An unresolvable context becomes a null Activity, which goes to the failure callback.
        render(ActivityUtils.findActivity(contextRef.get()), feedOption);
    }

    @Override
    public void sendLossNotification(Map<String, Object> map) {
        // The same notifier sends loss and win results with the native feed type, and only the
        // flag differs. Nothing is sent when no notifier was supplied.
        if (notifier != null) {
            notifier.sendNotification(
                    AdType.NativeFeedAd,
                    false,
                    adInfo,
                    map);
        }
    }

    @Override
    public void sendWinNotification(Map<String, Object> map) {
        if (notifier != null) {
            notifier.sendNotification(
                    AdType.NativeFeedAd,
                    true,
                    adInfo,
                    map);
        }
    }

    @Override
    public void setDownloadListener(TapAppDownloadListener downloadListener) {
        // Passing null is ignored, so this call cannot clear an existing listener.
        if (downloadListener == null) {
            return;
        }
        this.downloadListener = downloadListener;
        //设置监听时进行回调
        DownloadPresenter.DownloadState downloadState = downloadPresenter.getDownloadState();
        // The new listener immediately receives the current state. Installed outranks any download
        // state. Example: STARTED at progress 40 replays onDownloadStart and then
        // onUpdateDownloadProgress(40).
        if (downloadPresenter.isInstalled()) {
            downloadListener.onInstalled();
        } else if (downloadState.equals(DownloadPresenter.DownloadState.DEFAULT)) {
            downloadListener.onIdle();
        } else if (downloadState.equals(DownloadPresenter.DownloadState.ERROR)) {
            downloadListener.onDownloadError();
        } else if (downloadState.equals(DownloadPresenter.DownloadState.STARTED)) {
            downloadListener.onDownloadStart();
            int progress = downloadPresenter.getProgress();
            downloadListener.onUpdateDownloadProgress(progress);
        } else if (downloadState.equals(DownloadPresenter.DownloadState.COMPLETE)) {
            downloadListener.onDownloadComplete();
        }
    }

    public ExpressRenderListener expressRenderListener;

    @Override
    public void setExpressRenderListener(ExpressRenderListener expressRenderListener) {
        this.expressRenderListener = expressRenderListener;
    }

    /**
     * Stored so that video views created later in getAdView, and express views bound in render,
     * receive it.
     */
    public VideoAdListener videoAdListener = null;

    @Override
    public void setVideoAdListener(VideoAdListener videoAdListener) {

        this.videoAdListener = videoAdListener;

        // Also pushed to an existing video view for the current container. Other containers' views
        // keep their listener.
        FeedAdVideoView feedAdVideoView = videoViews.get(containerView);
        if (feedAdVideoView == null) return;
        feedAdVideoView.setVideoAdListener(videoAdListener);
    }

    @Override
    public void setVideoPlaySelfController(boolean inUserController) {
        // Skips the user-control check because this call is what turns that mode on or off for the
        // other controls.
        FeedAdVideoView videoView = videoViews.get(containerView);
        if (videoView == null) return;
        videoView.setInUserController(inUserController);
    }

    @Override
    public void setVolumeVisible(boolean visible) {
        FeedAdVideoView videoView = videoViews.get(containerView);
        if (videoView == null) return;
        if (!videoView.getInUserController())
            return;
        videoView.setVolumeVisible(visible);
    }

    @Override
    public void startVideoPlay() {
        FeedAdVideoView videoView = videoViews.get(containerView);
        if (videoView == null) return;
        if (!videoView.getInUserController()) {
            return;
        }
        // The flag is cleared before play starts. stopVideoPlay sets it before stopping.
        videoView.setFobiddenPlay(false);
        videoView.startPlay();
    }

    @Override
    public void stopVideoPlay() {
        FeedAdVideoView videoView = videoViews.get(containerView);
        if (videoView == null) return;
        if (!videoView.getInUserController()) {
            return;
        }
        videoView.setFobiddenPlay(true);
        videoView.stopPlay();
    }

    /**
     * Used by the click paths to show the floating dialog and by closeDownloadFloatingDialog to
     * close it.
     */
    public interface FloatingDialogController {
        void showFloatingDialog(TapFeedAd ad);

        void showFloatingDialogForClick(TapFeedAd ad, boolean needClickTrack);

        void closeFloatingDialog(TapFeedAd ad);
    }

    /**
     * Called by sendWinNotification and sendLossNotification, with the boolean carrying win or
     * loss.
     */
    public interface NotificationSender {
        void sendNotification(AdType adType, boolean win, AdInfo ad, Map<String, Object> map);
    }

    /**
     * Used only on the first preload registration to build a binder for the registering activity.
     */
    public interface AdViewBinderFactory {
        AdViewBinder<TapFeedAd> createAdViewBinder(Activity activity);
    }
}
