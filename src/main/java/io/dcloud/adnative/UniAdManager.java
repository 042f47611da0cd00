/*
 * Routes each ad request (splash, rewarded video and its preload, full-screen, inter-screen,
 * info-flow and draw) across the AbsFeature list that FeatureManager returns for that ad type.
 * init must run first. It stores currentConfig, applies any cached JSON config, starts a
 * ConfigLoader and sets hasInitSuccess; splash checks that flag, while the other entry points
 * check currentConfig.adpidInfoObject. Each request sorts its features in place with a three-pass
 * sort (by splashOrder, then by weighted random draws, then over-limit features to the back) and
 * tries them in that order. Non-splash types fall back one index at a time through a load*Feature
 * method whose callback calls itself with curIndex + 1, while splash loads every feature at once
 * and picks a winner inside a synchronized callback; all state here is static and shared by every
 * caller.
 */
package io.dcloud.adnative;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import io.dcloud.ad.AdError;
import io.dcloud.ad.AdSettings;
import io.dcloud.ad.AdType;
import io.dcloud.ad.AdOption;
import io.dcloud.ad.PrefsHelper;
import io.dcloud.ad.ConfigLoader;
import io.dcloud.ad.LocalConfigStore;
import io.dcloud.ad.AdImageLoader;
import io.dcloud.adnative.feature.AbsFeature;
import io.dcloud.adnative.feature.FeatureManager;
import io.dcloud.adnative.model.IDrawInfoFlowAD;
import io.dcloud.adnative.model.IFlowInfoFlowAD;
import io.dcloud.adnative.model.IPreloadAwardVideoListener;
import io.dcloud.adnative.model.IShowAwardVideoListener;
import io.dcloud.adnative.model.IShowDrawInfoFlowListener;
import io.dcloud.adnative.model.IShowFullScreenVideoListener;
import io.dcloud.adnative.model.IShowInfoFlowListener;
import io.dcloud.adnative.model.IShowInterScreenVideoListener;
import io.dcloud.adnative.model.ISplashADListener;
import io.dcloud.adnative.store.ConfigManager;
import io.dcloud.adnative.store.MiitHelper;
import io.dcloud.adnative.store.adapter.ImageLoader;
import io.dcloud.adnative.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class UniAdManager {
    /**
     * Set only by init and null until then, which makes every show and preload method except
     * splash report AD_LOSS_INIT_CONFIG.
     */
    public static Config currentConfig = null;
    /**
     * Becomes true once features are initialized: either at once in init from a cached config, or
     * later on the main thread when the config loader reports onDone. showSplashAD refuses to run
     * while it is false.
     */
    public static boolean hasInitSuccess = false;
    /**
     * Feature that completed a rewarded-video preload. It starts out holding null. While get()
     * returns non-null, doPreloadAwardVideo does nothing and showAwardVideo tries this feature
     * before loading any other. Being a weak reference, it does not by itself keep the feature
     * alive.
     */
    public static WeakReference<AbsFeature> cachePreloadAwardFeatureRef = new WeakReference<>(null);


    /**
     * 配置图片加载器
     */
    public static void configImageLoader(ImageLoader imageLoader) {
        // Replaces the static loader globally, so every later image load that goes through
        // AdImageLoader uses this one.
        AdImageLoader.imageLoader = imageLoader;
    }


    /**
     * 预加载激励视频广告
     */
    public static void doPreloadAwardVideo(final Application context, final AwardVideoOption awardVideoOption, final IPreloadAwardVideoListener preloadAwardVideoListener) {
        // A preloaded feature is still held, so this preload is skipped. showAwardVideo clears the
        // reference after using it, and that is what lets the next preload run.
        if (cachePreloadAwardFeatureRef != null && cachePreloadAwardFeatureRef.get() != null) {
            return;
        }
        // The check comes before any feature work, so a missing config reports AD_LOSS_INIT_CONFIG
        // and starts no load at all.
        if (currentConfig == null || currentConfig.adpidInfoObject == null) {
            preloadAwardVideoListener.onError(AdError.AD_LOSS_INIT_CONFIG.code, AdError.AD_LOSS_INIT_CONFIG.message);
            return;
        }
        // The sort on the next line reorders this same list in place and returns it, so both names
        // refer to one list.
        List<AbsFeature> cascadeFeatures = FeatureManager.instance.getFeatures(AdType.AWARD_VIDEO, awardVideoOption);
        List<AbsFeature> priorityFeatures = sortAwardFeatureWithFactor(cascadeFeatures, context);
        int count = priorityFeatures.size();
        // Tries features in sorted order until one reports that it started a request. Failures
        // that arrive after a start are chained to the next index inside preloadAwardFeature, not
        // by this loop.
        for (int i = 0; i < count; i++) {
            final boolean hasRequestUrl = preloadAwardFeature(priorityFeatures, i, context, awardVideoOption, preloadAwardVideoListener);
            if (hasRequestUrl) {
                break;
            }
        }
    }

    /**
     * Options for info-flow requests. adWidth, adHeight, count and adPosId are passed unchanged to
     * AbsFeature.showInfoFlow.
     */
    public static class InfoFlowOption extends AdOption {
        public String adPosId;
        public int adHeight;
        public int adWidth;
        public int count;
    }

    /**
     * Only adPosId is read, and it goes to the loading overload of showFullScreenVideo.
     */
    public static class FullScreenVideoOption extends AdOption {
        public String adPosId;
    }

    /**
     * All five fields are forwarded to the feature's showAwardVideo and preloadAwardVideo;
     * awardPosId is the position id passed to the feature.
     */
    public static class AwardVideoOption extends AdOption {
        public String awardPosId;
        public int adWidth;
        public int adHeight;
        public String userId;
        public String extra;
    }

    /**
     * Only adPosId is read, and it goes to the loading overload of showInterScreenVideo.
     */
    public static class InterScreenVideoOption extends AdOption {
        public String adPosId;
    }

    /**
     * Callback from a feature's info-flow load back to loadInfoFlowFeature. onSuccess forwards the
     * ads to the caller, and onFailed moves on to the next feature in the sorted list.
     */
    public interface FlowInfoLoadStatusListener {
        public void onSuccess(List<IFlowInfoFlowAD> ads);

        public void onFailed(String message);
    }

    /**
     * Options for draw requests; every field is passed unchanged to AbsFeature.showDrawInfoFlow.
     */
    public static class DrawInfoFlowOption extends AdOption {
        public String adPosId;
        public int adHeight;
        public int adWidth;
        public int count;
    }

    /**
     * Settings that init stores in currentConfig. adpidInfoObject must be non-null for the
     * non-splash methods to proceed. channel can be changed afterwards with setChannel.
     */
    public static class Config {
        public String appID;
        public String unionID;
        public JSONObject adpidInfoObject;
        /**
         * Both default to 3000 unless the caller overrides them; neither field is read in this
         * class.
         */
        public int SplashADLoadTime = 3000;
        public int SplashShowTime = 3000;
        public String splash_adpid_id = "";
        public String channel = "";
    }

    /**
     * Callback from a feature's draw load back to loadDrawFlowFeature, with the same success and
     * fallback roles as FlowInfoLoadStatusListener.
     */
    public interface DrawLoadStatusListener {
        void onSuccess(List<IDrawInfoFlowAD> ad);

        void onFailed(String message);
    }

    /**
     * Expected splash size in pixels, passed straight to each feature's loadSplash.
     */
    public static class SplashOption extends AdOption {
        public int expectPXWidth;
        public int expectPXHeight;
    }

    /**
     * Fills only appID and unionID. adpidInfoObject stays null, so the non-splash ad methods
     * report AD_LOSS_INIT_CONFIG until something sets it.
     */
    public static Config obtainDefaultConfig(String appID, String unionID) {
        Config config = new Config();
        config.appID = appID;
        config.unionID = unionID;
        return config;
    }

    /**
     * 展示激励视频
     */
    public static void showAwardVideo(final Activity activity, final AwardVideoOption adOption, final IShowAwardVideoListener awardVideoListener) {
        // Reports the error and then onAllFail, so a caller waiting for a final outcome still
        // receives one.
        if (currentConfig == null || currentConfig.adpidInfoObject == null) {
            awardVideoListener.onError(AdError.AD_LOSS_INIT_CONFIG.code, AdError.AD_LOSS_INIT_CONFIG.message);
            awardVideoListener.onAllFail();
            return;
        }
        // The preloaded feature is tried first. The reference is cleared whether or not that show
        // succeeds, so a failed cached show is never retried and doPreloadAwardVideo can preload
        // again. After a failure, control falls through to a fresh load.
        if (cachePreloadAwardFeatureRef != null && cachePreloadAwardFeatureRef.get() != null) {
            if (cachePreloadAwardFeatureRef.get().showPreloadedAwardVideo(activity)) {
                cachePreloadAwardFeatureRef.clear();
                return;
            } else {
                cachePreloadAwardFeatureRef.clear();
            }
        }
        List<AbsFeature> cascadeFeatures = FeatureManager.instance.getFeatures(AdType.AWARD_VIDEO, adOption);
        List<AbsFeature> priorityFeatures = sortAwardFeatureWithFactor(cascadeFeatures, activity);

        // This check runs after sorting, but the sort works on this same list, so its emptiness is
        // unchanged.
        if (cascadeFeatures.isEmpty()) {
            awardVideoListener.onError(AdError.AD_FEATURE_EMPTY.code, AdError.AD_FEATURE_EMPTY.message);
            awardVideoListener.onAllFail();
            return;
        }
        int count = priorityFeatures.size();
        // Stops at the first feature that starts a request. Later failures are chained inside
        // loadAwardFeature, which calls onAllFail once the list runs out.
        for (int i = 0; i < count; i++) {
            final boolean hasRequestUrl = loadAwardFeature(priorityFeatures, i, activity, adOption, awardVideoListener);
            if (hasRequestUrl) {
                break;
            }
        }
    }

    /**
     * Number of splash features that have reported onLoadDone, compared with the feature count to
     * tell when every load has finished. It is static, so all splash requests share it, and each
     * showSplashAD resets it.
     */
    public static int finishLoadNum = 0;

    /**
     * Set once a splash has been shown or a final error reported. After that, later onLoadDone
     * callbacks only increment the counter and return.
     */
    public static boolean findRightOne = false;

    /**
     * 展示开屏广告
     */
    public static void showSplashAD(final SplashOption adOption, final ViewGroup adSplashContainer, final ISplashADListener splashADListener) {
        // The counter is reset before the context checks, while findRightOne is reset only after
        // them.
        finishLoadNum = 0;
        // new Handler() binds to the calling thread's Looper, so showSplashAD has to be called on
        // a Looper thread. The handler is used later to post onLoadSuccess back to that thread.
        final Handler uiHandler = new Handler();
        Context ctx = adSplashContainer.getContext();
        // Splash needs the container to belong to an AppCompatActivity that is not finishing; any
        // other context ends the request with SPLASH_LIFE_RECYCLE_KS.
        if (!(ctx instanceof AppCompatActivity)) {
            splashADListener.onLoadError(AdError.SPLASH_LIFE_RECYCLE_KS.code, AdError.SPLASH_LIFE_RECYCLE_KS.message);
            return;
        }
        final AppCompatActivity activity = (AppCompatActivity) ctx;
        if (activity == null || activity.isFinishing()) {
            splashADListener.onLoadError(AdError.SPLASH_LIFE_RECYCLE_KS.code, AdError.SPLASH_LIFE_RECYCLE_KS.message);
            return;
        }
        findRightOne = false;
        // Splash is gated on hasInitSuccess rather than on adpidInfoObject, unlike the other ad
        // types.
        if (!hasInitSuccess) {
            splashADListener.onLoadError(AdError.AD_LOSS_INIT_CONFIG.code, AdError.AD_LOSS_INIT_CONFIG.message);
            return;
        }
        List<AbsFeature> cascadeFeatures = FeatureManager.instance.getFeatures(AdType.SPLASH, null);
        List<AbsFeature> priorityFeatures = sortSplashFeatureWithFactor(cascadeFeatures, activity);
        final int allFeatureSize = priorityFeatures.size();
        if (allFeatureSize <= 0) {
            splashADListener.onLoadError(AdError.AD_FEATURE_EMPTY.code, AdError.AD_FEATURE_EMPTY.message);
            return;
        }
        // Both maps are keyed by splashOrder, not by list index. successMapAll holds features that
        // have an ad but must wait; failMapAll holds features that returned no ad. Two features
        // with the same splashOrder share a key, so the later put replaces the earlier one.
        final Map<Integer, AbsFeature> successMapAll = new HashMap<>(allFeatureSize);
        final Map<Integer, AbsFeature> failMapAll = new HashMap<>(allFeatureSize);
        for (int i = 0; i < allFeatureSize; i++) {
            final AbsFeature perFeature = priorityFeatures.get(i);
            // Every feature is asked to load at once and the winner is picked in this callback.
            // Callbacks are serialized by locking UniAdManager.class, so the counter, the flag and
            // both maps change together.
            perFeature.loadSplash(adOption.expectPXWidth, adOption.expectPXHeight, adSplashContainer, splashADListener, new AbsFeature.LoadSplashListener() {
                @Override
                public void onLoadDone(boolean hasAd) {
                    synchronized (UniAdManager.class) {
                        // The counter is incremented even after a decision has been made, so it
                        // still reflects every finished load.
                        finishLoadNum++;
                        if (findRightOne) {
                            return;
                        }
                        // With no ad, the request gives up early when this is the only feature or
                        // every other feature has already failed. Example with 3 features: two
                        // earlier failures make failMapAll.size() equal 2, which is 3 - 1, so this
                        // third failure ends the request with SPLASH_SPLASH_AD_EMPTY_ALL.
                        if (!hasAd) {
                            if (allFeatureSize <= 1) {
                                splashADListener.onLoadError(AdError.SPLASH_SPLASH_AD_EMPTY_ALL.code, AdError.SPLASH_SPLASH_AD_EMPTY_ALL.message);
                                findRightOne = true;
                                return;
                            }
                            if (failMapAll.size() >= allFeatureSize - 1) {
                                splashADListener.onLoadError(AdError.SPLASH_SPLASH_AD_EMPTY_ALL.code, AdError.SPLASH_SPLASH_AD_EMPTY_ALL.message);
                                findRightOne = true;
                                return;
                            }
                        }
                        // Order 0 shows immediately when it has an ad and is under its limit. When
                        // it is over its limit, its result is only recorded under key 0, and an ad
                        // recorded there can still be shown in the final pass.
                        if (perFeature.splashOrder == 0) {//有序情况同第一个直接展示
                            if (perFeature.isSplashOverLimit(activity)) {
                                if (hasAd) {
                                    findRightOne = false;
                                    successMapAll.put(0, perFeature);
                                } else {
                                    failMapAll.put(0, perFeature);
                                    findRightOne = false;
                                }
                            } else {
                                if (hasAd) {
                                    perFeature.showSplash(adSplashContainer, splashADListener);
                                    findRightOne = true;
                                } else {
                                    failMapAll.put(0, perFeature);
                                    findRightOne = false;
                                }
                            }
                        } else {//有序情况待前所有都失败时候才去展示
                            // A later order shows at once only if every lower order from 0 to
                            // mySplashOrder - 1 is already in failMapAll. Example: order 2 has an
                            // ad and failures are recorded for 0 and 1, so it shows; if order 1
                            // had not reported yet, order 2 would be parked in successMapAll
                            // instead.
                            int mySplashOrder = perFeature.splashOrder;
                            if (hasAd) {
                                boolean isPre = true;
                                for (int i = 0; i < mySplashOrder; i++) {
                                    if (failMapAll.get(i) == null) {
                                        isPre = false;
                                    }
                                }
                                if (isPre) {
                                    findRightOne = true;
                                    perFeature.showSplash(adSplashContainer, splashADListener);
                                } else {
                                    successMapAll.put(mySplashOrder, perFeature);
                                    findRightOne = false;
                                }
                            } else {
                                failMapAll.put(mySplashOrder, perFeature);
                                findRightOne = false;
                            }
                        }
                        // Success is reported right away only for an immediate show; a parked
                        // result waits until the last load finishes.
                        if (findRightOne) {
                            splashADListener.onLoadSuccess();
                            return;
                        }
                        if (finishLoadNum != allFeatureSize)
                            return;
                        // Last callback: walks the sorted list and shows the first feature whose
                        // splashOrder has an entry in successMapAll. Example: orders 0, 1 and 2,
                        // where 1 gets an ad before 0 fails and 2 then fails; 1 is parked, and it
                        // is shown here when the third callback arrives. onLoadSuccess is posted
                        // through uiHandler, so it runs on the thread that called showSplashAD.
                        if (successMapAll.size() > 0 && !priorityFeatures.isEmpty()) {
                            int priorityFeatureSize = priorityFeatures.size();
                            for (int i = 0; i < priorityFeatureSize; i++) {
                                AbsFeature feature = priorityFeatures.get(i);
                                if (successMapAll.get(feature.splashOrder) != null) {
                                    successMapAll.get(feature.splashOrder).showSplash(adSplashContainer, splashADListener);
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            splashADListener.onLoadSuccess();
                                        }
                                    });
                                    break;
                                }
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * 展示全屏视频
     */
    public static void showFullScreenVideo(final Activity activity, final FullScreenVideoOption fullScreenVideoOption, final IShowFullScreenVideoListener showFullVideoListener) {
        // Same config gate as the rewarded path: the error is followed by onAllFail.
        if (currentConfig == null || currentConfig.adpidInfoObject == null) {
            showFullVideoListener.onError(AdError.AD_LOSS_INIT_CONFIG.code, AdError.AD_LOSS_INIT_CONFIG.message);
            showFullVideoListener.onAllFail();
            return;
        }
        List<AbsFeature> cascadeFeatures = FeatureManager.instance.getFeatures(AdType.FULL_SCREEN_VIDEO, fullScreenVideoOption);
        if (cascadeFeatures.isEmpty()) {
            showFullVideoListener.onError(AdError.AD_FEATURE_EMPTY.code, AdError.AD_FEATURE_EMPTY.message);
            showFullVideoListener.onAllFail();
            return;
        }
        // The sorted list is the same object as cascadeFeatures, so counting either one gives the
        // same number.
        List<AbsFeature> priorityFeatures = sortFullScreenFeatureWithFactor(cascadeFeatures, activity);
        int count = cascadeFeatures.size();
        // Stops at the first feature that starts a request. loadFullScreenFeature chains later
        // failures and calls onAllFail when the list is exhausted.
        for (int i = 0; i < count; i++) {
            final boolean hasRequestUrl = loadFullScreenFeature(priorityFeatures, i, activity, fullScreenVideoOption, showFullVideoListener);
            if (hasRequestUrl) {
                break;
            }
        }
    }

    /**
     * 展示插屏视频
     */
    public static void showInterScreenVideo(final Activity activity, final InterScreenVideoOption interScreenVideoOption, final IShowInterScreenVideoListener interScreenVideoListener) {
        if (currentConfig == null || currentConfig.adpidInfoObject == null) {
            interScreenVideoListener.onError(AdError.AD_LOSS_INIT_CONFIG.code, AdError.AD_LOSS_INIT_CONFIG.message);
            interScreenVideoListener.onAllFail();
            return;
        }
        List<AbsFeature> cascadeFeatures = FeatureManager.instance.getFeatures(AdType.INTER_SCREEN_VIDEO, interScreenVideoOption);
        if (cascadeFeatures.isEmpty()) {
            interScreenVideoListener.onError(AdError.AD_FEATURE_EMPTY.code, AdError.AD_FEATURE_EMPTY.message);
            interScreenVideoListener.onAllFail();
            return;
        }
        // Sorted by interScreenWeight and isInterScreenOverLimit, in place, just as full-screen is
        // sorted.
        List<AbsFeature> priorityFeatures = sortInterScreenFeatureWithFactor(cascadeFeatures, activity);
        int count = cascadeFeatures.size();
        // Stops at the first feature that starts a request; loadInterScreenFeature handles the
        // fallback after that.
        for (int i = 0; i < count; i++) {
            final boolean hasRequestUrl = loadInterScreenFeature(priorityFeatures, i, activity, interScreenVideoOption, interScreenVideoListener);
            if (hasRequestUrl) {
                break;
            }
        }
    }

    /**
     * 展示信息流广告
     */
    public static void showInfoFlow(final Activity activity, final InfoFlowOption infoFlowOption, final IShowInfoFlowListener infoFlowADListener) {
        // Unlike the video types, info-flow only reports onError; onAllFail is never called on
        // this path.
        if (currentConfig == null || currentConfig.adpidInfoObject == null) {
            infoFlowADListener.onError(AdError.AD_LOSS_INIT_CONFIG.code, AdError.AD_LOSS_INIT_CONFIG.message);
            return;
        }
        List<AbsFeature> cascadeFeatures = FeatureManager.instance.getFeatures(AdType.INFO_FLOW, infoFlowOption);
        List<AbsFeature> priorityFeatures = sortInfoFlowFeatureWithFactor(cascadeFeatures, activity);
        int count = priorityFeatures.size();
        if (count <= 0) {
            infoFlowADListener.onError(AdError.AD_FEATURE_EMPTY.code, AdError.AD_FEATURE_EMPTY.message);
            return;
        }
        // If no feature starts a request, the last iteration reports INFO_FLOW_ALL_BOOT_ERROR.
        // Example: with two features that both return false, the error is sent at i = 1.
        for (int i = 0; i < count; i++) {
            final boolean hasRequestUrl = loadInfoFlowFeature(priorityFeatures, i, activity, infoFlowOption, infoFlowADListener);
            if (hasRequestUrl) {
                break;
            }
            if (i == count - 1) {
                infoFlowADListener.onError(AdError.INFO_FLOW_ALL_BOOT_ERROR.code, AdError.INFO_FLOW_ALL_BOOT_ERROR.message);
            }
        }
    }

    /**
     * 展示draw广告
     */
    public static void showDrawInfoFlow(final Activity activity, final DrawInfoFlowOption drawInfoFlowOption, final IShowDrawInfoFlowListener showDrawInfoFlowListener) {
        // Draw follows the info-flow pattern: errors go only to onError.
        if (currentConfig == null || currentConfig.adpidInfoObject == null) {
            showDrawInfoFlowListener.onError(AdError.AD_LOSS_INIT_CONFIG.code, AdError.AD_LOSS_INIT_CONFIG.message);
            return;
        }
        List<AbsFeature> cascadeFeatures = FeatureManager.instance.getFeatures(AdType.DRAW_INFO_FLOW, drawInfoFlowOption);
        List<AbsFeature> priorityFeatures = sortDrawFlowFeatureWithFactor(cascadeFeatures, activity);
        int count = priorityFeatures.size();
        if (count <= 0) {
            showDrawInfoFlowListener.onError(AdError.AD_FEATURE_EMPTY.code, AdError.AD_FEATURE_EMPTY.message);
            return;
        }
        // If no feature starts a request, the last iteration reports
        // DRAW_INFO_FLOW_ALL_BOOT_ERROR.
        for (int i = 0; i < count; i++) {
            final boolean hasRequestUrl = loadDrawFlowFeature(priorityFeatures, i, activity, drawInfoFlowOption, showDrawInfoFlowListener);
            if (hasRequestUrl) {
                break;
            }
            if (i == count - 1) {
                showDrawInfoFlowListener.onError(AdError.DRAW_INFO_FLOW_ALL_BOOT_ERROR.code, AdError.DRAW_INFO_FLOW_ALL_BOOT_ERROR.message);
            }
        }
    }

    /**
     * 切换渠道
     */
    public static void setChannel(String channel) {
        // Ignored before init, since there is no config yet to hold the channel.
        if (currentConfig != null) {
            currentConfig.channel = channel;
        }
    }

    /**
     * 初始化
     */
    public static void init(final Application context, final Config config) {
        // The AdSettings instance is not kept. The static userAgent is read from a WebView's
        // default settings.
        new AdSettings(context);
        AdSettings.userAgent = new WebView(context).getSettings().getUserAgentString();
        currentConfig = config;
        // Used by the config listener to finish initialization on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        boolean existMIITClazz = false;
        // Probes whether the named class is on the classpath. Any Throwable, such as
        // ClassNotFoundException, leaves existMIITClazz false and MiitHelper is skipped.
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            existMIITClazz = true;
        } catch (Throwable e) {
        }
        if (existMIITClazz) {
            // Ids delivered by the helper are stored in PrefsHelper.appIds; isSupport is not used.
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String ids, boolean isSupport) {
                    PrefsHelper.appIds = ids;
                }
            });
            miitHelper.initSdk(context);
        }

        // isFirstLaunch is written as true on every init. commit() writes synchronously, unlike
        // apply().
        SharedPreferences preferences = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstLaunch", true);
        editor.commit();
        // 记录本地可用的广告渠道，以逗号分隔
        StringBuilder localPSP = new StringBuilder();
        // Collects the keys of features whose isAvailable() is true, in the map's iteration order.
        // Example: available keys x and y give "x,y,", and the trailing comma is then removed to
        // leave "x,y".
        Map<String, AbsFeature> features = FeatureManager.instance.features;
        for (Map.Entry<String, AbsFeature> absFeatureEntry : features.entrySet()) {
            if (absFeatureEntry.getValue().isAvailable()) {
                localPSP.append(absFeatureEntry.getKey() + ",");
            }
        }
        if (localPSP.length() > 0) {
            if (localPSP.lastIndexOf(",") == localPSP.length() - 1) {
                localPSP.deleteCharAt(localPSP.length() - 1);
            }
        }
        PrefsHelper.putString(context, "localPSP_KEY", localPSP.toString());

        // Receives the outcome of the ConfigLoader started below.
        ConfigManager.IConfigUpdateListener listener = new ConfigManager.IConfigUpdateListener() {
            @Override
            public void onDone() {
                // Only the first successful load initializes features. When a cached config
                // already did so in init, onDone changes nothing.
                if (!hasInitSuccess) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FeatureManager.instance.initializeEnabled(context);
                            hasInitSuccess = true;
                        }
                    });
                }
            }

            @Override
            public void onException(String message) {
                // After a failed load, a LocalConfigStore is run through PrefsHelper.execute.
                Logger.d("onException  ---  " + message);
                LocalConfigStore configStore = new LocalConfigStore(context);
                PrefsHelper.execute(context, configStore);
            }
        };

        // resolve AD Config
        final boolean hasOne = ConfigManager.applyConfig(PrefsHelper.getString(context, "uniadJSON_key"));
        // hasOne tells whether the cached JSON under uniadJSON_key was applied. The loader is
        // started either way and reports through listener.
        ConfigLoader configLoader = new ConfigLoader(context, listener);
        PrefsHelper.execute(context, configLoader);

        // With a cached config, features are usable at once. Otherwise hasInitSuccess stays false
        // until listener.onDone posts the initialization to the main thread.
        if (hasOne) {
            FeatureManager.instance.initializeEnabled(context);
            hasInitSuccess = true;
        } else {
            hasInitSuccess = false;
        }
    }

    /**
     * Calls refreshConfig with the given context on every enabled feature.
     */
    public static void requestPermissionIfNeed(final Context activity) {
        FeatureManager.instance.forEachEnabled(new FeatureManager.FeatureCallback() {
            @Override
            public void onFeature(AbsFeature absFeature) {
                absFeature.refreshConfig(activity);
            }
        });
    }

    /**
     * Calls loadAd on every enabled feature; no static state of this class is reset here.
     */
    public static void onDestroy() {
        FeatureManager.instance.forEachEnabled(new FeatureManager.FeatureCallback() {
            @Override
            public void onFeature(AbsFeature absFeature) {
                absFeature.loadAd();
            }
        });
    }

    /**
     * Three passes over the same list, sorted in place, with the same object returned. Pass one
     * orders by splashOrder ascending, and pass two reorders the list by weighted random draws on
     * splashWeight.
     */
    public static List<AbsFeature> sortSplashFeatureWithFactor(List<AbsFeature> input, final Context context) {
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (lhs.splashOrder > rhs.splashOrder) {
                    return 1;
                }
                return -1;
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                // In this sort's second and third passes a null element compares as smaller on
                // either side. In the other five sorts it compares as larger.
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                Random random = new Random();
                int lhsWeightInt = lhs.splashWeight;
                int rhsWeightInt = rhs.splashWeight;
                if (lhsWeightInt == 0)
                    lhsWeightInt = 1;
                if (rhsWeightInt == 0)
                    rhsWeightInt = 1;
                // Each side draws from [0, weight * 10), with a weight of 0 treated as 1. Example:
                // weights 3 and 1 draw from 0..29 and 0..9, so per comparison the weight-3 feature
                // wins about 82% of the time, and a tie puts rhs first. A negative weight makes
                // nextInt throw IllegalArgumentException.
                int lhsRandom = random.nextInt(lhsWeightInt * 10);
                int rhsRandom = random.nextInt(rhsWeightInt * 10);
                if (lhsRandom > rhsRandom) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                // This final, stable pass only splits features by limit state: over-limit
                // features go to the back, as in the award, full-screen, inter-screen, info-flow
                // and draw sorts.
                boolean isLeftOver = lhs.isSplashOverLimit(context);
                boolean isRightOver = rhs.isSplashOverLimit(context);
                if (isLeftOver && isRightOver) {
                    return 0;
                }
                if (isLeftOver) {
                    return 1;
                }
                if (isRightOver) {
                    return -1;
                }
                return 0;
            }
        });
        return input;
    }

    /**
     * Same three passes as the splash sort, with the first pass still ordering by splashOrder, the
     * draw using awardWeight and the last pass using isAwardOverLimit.
     */
    public static List<AbsFeature> sortAwardFeatureWithFactor(List<AbsFeature> input, final Context context) {
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (lhs.splashOrder > rhs.splashOrder) {
                    return 1;
                }
                return -1;
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                Random random = new Random();
                int lhsWeightInt = lhs.awardWeight;
                int rhsWeightInt = rhs.awardWeight;
                if (lhsWeightInt == 0)
                    lhsWeightInt = 1;
                if (rhsWeightInt == 0)
                    rhsWeightInt = 1;
                // Same draw as the splash sort: the range is [0, awardWeight * 10), with 0 treated
                // as 1.
                int lhsRandom = random.nextInt(lhsWeightInt * 10);
                int rhsRandom = random.nextInt(rhsWeightInt * 10);
                if (lhsRandom > rhsRandom) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        // Collections.sort is stable, so features on the same side of the limit keep the order
        // from the random pass. Example: random order p, q, r with only p over its limit ends as
        // q, r, p.
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                boolean isLeftOver = lhs.isAwardOverLimit(context);
                boolean isRightOver = rhs.isAwardOverLimit(context);
                if (isLeftOver && isRightOver) {
                    return 0;
                }
                if (isLeftOver) {
                    return 1;
                }
                if (isRightOver) {
                    return -1;
                }
                return 0;
            }
        });
        return input;
    }

    /**
     * Same three passes, ordering by splashOrder, then drawing on fullScreenWeight, then applying
     * isFullScreenOverLimit.
     */
    public static List<AbsFeature> sortFullScreenFeatureWithFactor(List<AbsFeature> input, final Context context) {
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (lhs.splashOrder > rhs.splashOrder) {
                    return 1;
                }
                return -1;
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                Random random = new Random();
                int lhsWeightInt = lhs.fullScreenWeight;
                int rhsWeightInt = rhs.fullScreenWeight;
                if (lhsWeightInt == 0)
                    lhsWeightInt = 1;
                if (rhsWeightInt == 0)
                    rhsWeightInt = 1;
                // The range is [0, fullScreenWeight * 10), with 0 treated as 1.
                int lhsRandom = random.nextInt(lhsWeightInt * 10);
                int rhsRandom = random.nextInt(rhsWeightInt * 10);
                if (lhsRandom > rhsRandom) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                boolean isLeftOver = lhs.isFullScreenOverLimit(context);
                boolean isRightOver = rhs.isFullScreenOverLimit(context);
                if (isLeftOver && isRightOver) {
                    return 0;
                }
                if (isLeftOver) {
                    return 1;
                }
                if (isRightOver) {
                    return -1;
                }
                return 0;
            }
        });
        return input;
    }

    /**
     * 加载信息流
     */
    public static boolean loadInfoFlowFeature(List<AbsFeature> input, final int curIndex, final Activity activity, final InfoFlowOption adOption, final IShowInfoFlowListener listener) {
        // Returns false without calling the listener when the list is empty or curIndex is past
        // the end; callers read that false as the end of the chain.
        if (input == null || input.isEmpty()) {
            return false;
        }
        if (curIndex >= input.size()) {
            return false;
        }
        final AbsFeature perFeature = input.get(curIndex);
        // Returns the feature's own report of whether it started a request. On a later onFailed
        // the next index is tried, and if that feature cannot start, INFO_FLOW_ALL_BOOT_ERROR is
        // reported and indexes after it are not tried.
        return perFeature.showInfoFlow(activity, adOption.adWidth, adOption.adHeight, adOption.count, listener, adOption.adPosId, new FlowInfoLoadStatusListener() {
            @Override
            public void onSuccess(List<IFlowInfoFlowAD> ads) {
                // The ads are tagged with the provider name of the feature that produced them.
                listener.onADGet(ads, perFeature.getProviderName());
            }

            @Override
            public void onFailed(String message) {
                boolean hasRequestUrl = loadInfoFlowFeature(input, curIndex + 1, activity, adOption, listener);
                if (!hasRequestUrl) {
                    listener.onError(AdError.INFO_FLOW_ALL_BOOT_ERROR.code, AdError.INFO_FLOW_ALL_BOOT_ERROR.message);
                    return;
                }
            }
        });
    }

    /**
     * 加载draw广告
     */
    public static boolean loadDrawFlowFeature(List<AbsFeature> input, final int curIndex, final Activity activity, final DrawInfoFlowOption drawInfoFlowOption, final IShowDrawInfoFlowListener showDrawInfoFlowListener) {
        // Same end-of-chain rules as loadInfoFlowFeature: an empty list or an index past the end
        // returns false.
        if (input == null || input.isEmpty()) {
            return false;
        }
        if (curIndex >= input.size()) {
            return false;
        }
        final AbsFeature perFeature = input.get(curIndex);
        // The return value tells whether this feature started a request. onFailed tries the next
        // index, and if that one cannot start, DRAW_INFO_FLOW_ALL_BOOT_ERROR is reported.
        return perFeature.showDrawInfoFlow(activity, drawInfoFlowOption.adWidth, drawInfoFlowOption.adHeight, drawInfoFlowOption.count, showDrawInfoFlowListener, drawInfoFlowOption.adPosId, new DrawLoadStatusListener() {
            @Override
            public void onSuccess(List<IDrawInfoFlowAD> ads) {
                showDrawInfoFlowListener.onADGet(ads, perFeature.getProviderName());
            }

            @Override
            public void onFailed(String message) {
                boolean hasRequestUrl = loadDrawFlowFeature(input, curIndex + 1, activity, drawInfoFlowOption, showDrawInfoFlowListener);
                if (!hasRequestUrl) {
                    showDrawInfoFlowListener.onError(AdError.DRAW_INFO_FLOW_ALL_BOOT_ERROR.code, AdError.DRAW_INFO_FLOW_ALL_BOOT_ERROR.message);
                    return;
                }
            }
        });
    }

    /**
     * 顺序加载激励视频广告
     *
     * @param input                   排序后的广告列表
     * @param curIndex                出错后跳转的下个下标
     */
    public static boolean loadAwardFeature(List<AbsFeature> input, final int curIndex, final Activity activity, final AwardVideoOption awardVideoOption, final IShowAwardVideoListener showAwardVideoListener) {
        // An empty list or an index past the end returns false, which callers treat as the chain
        // being exhausted.
        if (input == null || input.isEmpty()) {
            return false;
        }
        if (curIndex >= input.size()) {
            return false;
        }
        final AbsFeature perFeature = input.get(curIndex);
        // true means the feature started a load whose outcome arrives through the
        // ADLoadStatusListener below.
        return perFeature.showAwardVideo(activity, awardVideoOption.adWidth, awardVideoOption.adHeight, showAwardVideoListener, awardVideoOption.awardPosId
                , awardVideoOption.userId, awardVideoOption.extra, new ADLoadStatusListener() {
            @Override
            public void onSuccess() {
                // When the load finishes, showLoadedAwardVideo plays the ad. If it returns false,
                // the next feature is loaded, and onAllFail fires only when that next feature
                // cannot start or the list is exhausted.
                if (!perFeature.showLoadedAwardVideo(activity)) {
                    boolean hasRequestUrl = loadAwardFeature(input, curIndex + 1, activity, awardVideoOption, showAwardVideoListener);
                    if (!hasRequestUrl) {
                        showAwardVideoListener.onAllFail();
                        return;
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                // A failed load moves to the next index, with the same onAllFail rule as a failed
                // show.
                boolean hasRequestUrl = loadAwardFeature(input, curIndex + 1, activity, awardVideoOption, showAwardVideoListener);
                if (!hasRequestUrl) {
                    showAwardVideoListener.onAllFail();
                    return;
                }
            }
        });
    }

    /**
     * Shared load callback for the award, preload, full-screen and inter-screen paths. onSuccess
     * leads to a show attempt, or for a preload to caching the feature; onFailed moves on to the
     * next feature.
     */
    public interface ADLoadStatusListener {
        void onSuccess();

        void onFailed(String message);
    }

    /**
     * Uses two showFullScreenVideo overloads. The four-argument one starts the load with this
     * callback, and the two-argument one plays the loaded ad from onSuccess.
     */
    public static boolean loadFullScreenFeature(List<AbsFeature> input, final int curIndex, final Activity activity, final FullScreenVideoOption fullScreenVideoOption, final IShowFullScreenVideoListener showFullVideoListener) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        if (curIndex >= input.size()) {
            return false;
        }
        final AbsFeature perFeature = input.get(curIndex);
        boolean hasRequestUrl = perFeature.showFullScreenVideo(activity, showFullVideoListener, fullScreenVideoOption.adPosId, new ADLoadStatusListener() {
            @Override
            public void onSuccess() {
                // A load can succeed and the show still fail; either case falls back to the next
                // feature.
                boolean isShowSuccess = perFeature.showFullScreenVideo(activity, showFullVideoListener);
                if (!isShowSuccess) {
                    boolean hasRequestUrl = loadFullScreenFeature(input, curIndex + 1, activity, fullScreenVideoOption, showFullVideoListener);
                    if (!hasRequestUrl) {
                        showFullVideoListener.onAllFail();
                        return;
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                boolean hasRequestUrl = loadFullScreenFeature(input, curIndex + 1, activity, fullScreenVideoOption, showFullVideoListener);
                if (!hasRequestUrl) {
                    showFullVideoListener.onAllFail();
                    return;
                }
            }
        });
        return hasRequestUrl;
    }

    /**
     * Mirrors loadFullScreenFeature, using the two showInterScreenVideo overloads for load and
     * play; showFullVideoListener here is the inter-screen listener.
     */
    public static boolean loadInterScreenFeature(List<AbsFeature> input, final int curIndex, final Activity activity, final InterScreenVideoOption interScreenVideoOption, final IShowInterScreenVideoListener showFullVideoListener) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        if (curIndex >= input.size()) {
            return false;
        }
        final AbsFeature perFeature = input.get(curIndex);
        boolean hasRequestUrl = perFeature.showInterScreenVideo(activity, showFullVideoListener, interScreenVideoOption.adPosId, new ADLoadStatusListener() {
            @Override
            public void onSuccess() {
                // When playback fails after a successful load, control moves on to the next
                // feature.
                boolean isShowSuccess = perFeature.showInterScreenVideo(activity, showFullVideoListener);
                if (!isShowSuccess) {
                    boolean hasRequestUrl = loadInterScreenFeature(input, curIndex + 1, activity, interScreenVideoOption, showFullVideoListener);
                    if (!hasRequestUrl) {
                        showFullVideoListener.onAllFail();
                        return;
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                boolean hasRequestUrl = loadInterScreenFeature(input, curIndex + 1, activity, interScreenVideoOption, showFullVideoListener);
                if (!hasRequestUrl) {
                    showFullVideoListener.onAllFail();
                    return;
                }
            }
        });
        return hasRequestUrl;
    }

    /**
     * Same three passes, ordering by splashOrder, then drawing on interScreenWeight, then applying
     * isInterScreenOverLimit.
     */
    public static List<AbsFeature> sortInterScreenFeatureWithFactor(List<AbsFeature> input, final Context context) {
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (lhs.splashOrder > rhs.splashOrder) {
                    return 1;
                }
                return -1;
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                Random random = new Random();
                int lhsWeightInt = lhs.interScreenWeight;
                int rhsWeightInt = rhs.interScreenWeight;
                if (lhsWeightInt == 0)
                    lhsWeightInt = 1;
                if (rhsWeightInt == 0)
                    rhsWeightInt = 1;
                // The range is [0, interScreenWeight * 10), with 0 treated as 1.
                int lhsRandom = random.nextInt(lhsWeightInt * 10);
                int rhsRandom = random.nextInt(rhsWeightInt * 10);
                if (lhsRandom > rhsRandom) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                boolean isLeftOver = lhs.isInterScreenOverLimit(context);
                boolean isRightOver = rhs.isInterScreenOverLimit(context);
                if (isLeftOver && isRightOver) {
                    return 0;
                }
                if (isLeftOver) {
                    return 1;
                }
                if (isRightOver) {
                    return -1;
                }
                return 0;
            }
        });
        return input;
    }

    /**
     * Same three passes, ordering by splashOrder, then drawing on infoFlowWeight, then applying
     * isInfoFlowOverLimit.
     */
    public static List<AbsFeature> sortInfoFlowFeatureWithFactor(List<AbsFeature> input, final Context context) {
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (lhs.splashOrder > rhs.splashOrder) {
                    return 1;
                }
                return -1;
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                Random random = new Random();
                int lhsWeightInt = lhs.infoFlowWeight;
                int rhsWeightInt = rhs.infoFlowWeight;
                if (lhsWeightInt == 0)
                    lhsWeightInt = 1;
                if (rhsWeightInt == 0)
                    rhsWeightInt = 1;
                // The range is [0, infoFlowWeight * 10), with 0 treated as 1.
                int lhsRandom = random.nextInt(lhsWeightInt * 10);
                int rhsRandom = random.nextInt(rhsWeightInt * 10);
                if (lhsRandom > rhsRandom) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                boolean isLeftOver = lhs.isInfoFlowOverLimit(context);
                boolean isRightOver = rhs.isInfoFlowOverLimit(context);
                if (isLeftOver && isRightOver) {
                    return 0;
                }
                if (isLeftOver) {
                    return 1;
                }
                if (isRightOver) {
                    return -1;
                }
                return 0;
            }
        });
        return input;
    }

    /**
     * Same three passes, ordering by splashOrder, then drawing on drawInfoFlowWeight, then
     * applying isDrawInfoFlowOverLimit.
     */
    public static List<AbsFeature> sortDrawFlowFeatureWithFactor(List<AbsFeature> input, final Context context) {
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (lhs.splashOrder > rhs.splashOrder) {
                    return 1;
                }
                return -1;
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                Random random = new Random();
                int lhsWeightInt = lhs.drawInfoFlowWeight;
                int rhsWeightInt = rhs.drawInfoFlowWeight;
                if (lhsWeightInt == 0)
                    lhsWeightInt = 1;
                if (rhsWeightInt == 0)
                    rhsWeightInt = 1;
                // The range is [0, drawInfoFlowWeight * 10), with 0 treated as 1.
                int lhsRandom = random.nextInt(lhsWeightInt * 10);
                int rhsRandom = random.nextInt(rhsWeightInt * 10);
                if (lhsRandom > rhsRandom) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        Collections.sort(input, new Comparator<AbsFeature>() {
            @Override
            public int compare(AbsFeature lhs, AbsFeature rhs) {
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                boolean isLeftOver = lhs.isDrawInfoFlowOverLimit(context);
                boolean isRightOver = rhs.isDrawInfoFlowOverLimit(context);
                if (isLeftOver && isRightOver) {
                    return 0;
                }
                if (isLeftOver) {
                    return 1;
                }
                if (isRightOver) {
                    return -1;
                }
                return 0;
            }
        });
        return input;
    }


    /**
     * Walks the features like loadAwardFeature but only loads. The activity parameter is the
     * Application passed to doPreloadAwardVideo, and on success the feature is kept for
     * showAwardVideo to play later.
     */
    public static boolean preloadAwardFeature(List<AbsFeature> input, final int curIndex, final Application activity, final AwardVideoOption awardVideoOption, final IPreloadAwardVideoListener showAwardVideoListener) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        if (curIndex >= input.size()) {
            return false;
        }
        final AbsFeature perFeature = input.get(curIndex);
        return perFeature.preloadAwardVideo(activity, awardVideoOption.adWidth, awardVideoOption.adHeight, showAwardVideoListener, awardVideoOption.awardPosId
                , awardVideoOption.userId, awardVideoOption.extra, new ADLoadStatusListener() {
            @Override
            public void onSuccess() {
                // Replaces the reference, so only the latest successful preload is kept.
                cachePreloadAwardFeatureRef = new WeakReference<>(perFeature);
            }

            @Override
            public void onFailed(String message) {
                // Tries the next index after a failure; the flag this call returns is not used
                // here.
                preloadAwardFeature(input, curIndex + 1, activity, awardVideoOption, showAwardVideoListener);
            }
        });
    }
}
