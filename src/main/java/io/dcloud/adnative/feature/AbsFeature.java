/*
 * Serves as the base for one ad provider. It holds the per-ad-type settings that FeatureManager
 * fills in from configuration: position ids, order, weight and maximum show count. It declares the
 * load and show operations each provider implements. It also keeps per-provider show counters in
 * the SharedPreferences file "sp_uni_ad_native_config_entry": the increase methods bump a counter
 * and the over-limit checks compare it against the matching maximum. Counter keys are built once
 * in the constructor from getProviderName(), so each provider keeps separate counts.
 */
package io.dcloud.adnative.feature;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import io.dcloud.ad.AdType;
import io.dcloud.adnative.UniAdManager;
import io.dcloud.adnative.model.IPreloadAwardVideoListener;
import io.dcloud.adnative.model.IShowAwardVideoListener;
import io.dcloud.adnative.model.IShowDrawInfoFlowListener;
import io.dcloud.adnative.model.IShowFullScreenVideoListener;
import io.dcloud.adnative.model.IShowInfoFlowListener;
import io.dcloud.adnative.model.IShowInterScreenVideoListener;
import io.dcloud.adnative.model.ISplashADListener;

public abstract class AbsFeature {
	public String providerName = "";

	/**
	 * FeatureManager initializes and iterates only providers with this flag set.
	 */
	public boolean enabled = false;

	/**
	 * A provider is considered for splash only when this is non-empty and splashOrder is below
	 * 0xff.
	 */
	public String splashPosId = ""; // splash 广告位ID
	public String adPosId = "";

	/**
	 * Each maximum is compared with the stored counter: a count above it means over limit.
	 * FeatureManager overwrites the non-splash maxima from the "_m_" object of a position's
	 * config.
	 */
	public int splashMaxShowNum = 0; // splash资源 最多展示次数
	public int awardMaxShowNum = 0;
	public int fullScreenMaxShowNum = 0;
	public int drawInfoFlowMaxShowNum = 0;
	public int infoFlowMaxShowNum = 0;
	public int interScreenMaxShowNum = 0;

	/**
	 * MAX_VALUE means "not listed". FeatureManager selects a provider for a type only when its
	 * order is below 0xff, and it resets these orders before assigning new ones from the "_psp_"
	 * list.
	 */
	public int splashOrder = Integer.MAX_VALUE;
	public int awardOrder = Integer.MAX_VALUE;
	public int fullScreenOrder = Integer.MAX_VALUE;
	public int interScreenOrder = Integer.MAX_VALUE;
	public int drawInfoFlowOrder = Integer.MAX_VALUE;
	public int infoFlowOrder = Integer.MAX_VALUE;

	/**
	 * Filled from the "_w_" object of a position's config; they stay 0 until a config lists a
	 * weight for this provider.
	 */
	public int splashWeight; // 权重
	public int awardWeight;
	public int fullScreenWeight;
	public int interScreenWeight;
	public int drawInfoFlowWeight;
	public int infoFlowWeight;

	/**
	 * SharedPreferences keys for the show counters, each ending in the provider name so providers
	 * do not share counts.
	 */
	public String awardShowCountKey;
	public String interScreenShowCountKey;
	public String fullScreenShowCountKey;
	public String splashShowCountKey;
	public String infoFlowShowCountKey;

	/**
	 * getProviderName() runs here, inside the superclass constructor, before subclass field
	 * initializers. An implementation must therefore return a value that does not depend on
	 * subclass instance fields, or the keys end in "null".
	 */
	public AbsFeature() {
		awardShowCountKey = "AbsFeature_maxShowNumForAward_" + getProviderName();
		interScreenShowCountKey = "AbsFeature_maxShowNumForInterScreen_" + getProviderName();
		fullScreenShowCountKey = "AbsFeature_maxShowNumForFullScreen_" + getProviderName();
		getProviderName();
		infoFlowShowCountKey = "AbsFeature_maxShowNumForInfoFlow_" + getProviderName();
		splashShowCountKey = "AbsFeature_maxShowNumForSplash_" + getProviderName();
	}

	public abstract String getProviderName();

	public abstract boolean isAvailable();

	public abstract void refreshConfig(Context context);

	public abstract void initialize(Application application);

	public abstract boolean supports(AdType adType);
	public abstract void loadAd();

	public abstract boolean preloadAwardVideo(Application application, int width, int height, IPreloadAwardVideoListener listener, String adPosId, String rewardName, String rewardExtra, UniAdManager.ADLoadStatusListener adLoadStatusListener);

	public abstract boolean showAwardVideo(Activity activity, int width, int height, IShowAwardVideoListener listener, String adPosId, String rewardName, String rewardExtra, UniAdManager.ADLoadStatusListener adLoadStatusListener);

	/**
	 * Shows the award video that preloadAwardVideo loaded; false when there is none to show.
	 */
	public abstract boolean showPreloadedAwardVideo(Activity activity);

	/**
	 * Shows the award video that showAwardVideo loaded; false when there is none to show.
	 */
	public abstract boolean showLoadedAwardVideo(Activity activity);

	public abstract boolean showFullScreenVideo(Activity activity, IShowFullScreenVideoListener listener);
	public abstract boolean showFullScreenVideo(Activity activity, IShowFullScreenVideoListener listener, String adPosId, UniAdManager.ADLoadStatusListener adLoadStatusListener);

	public abstract boolean showInterScreenVideo(Activity activity, IShowInterScreenVideoListener listener);
	public abstract boolean showInterScreenVideo(Activity activity, IShowInterScreenVideoListener listener, String adPosId, UniAdManager.ADLoadStatusListener adLoadStatusListener);

	public abstract boolean showDrawInfoFlow(Activity activity, int width, int height, int counts, final IShowDrawInfoFlowListener listener, String adPosId, UniAdManager.DrawLoadStatusListener drawLoadStatusListener);

	public abstract boolean showInfoFlow(Activity activity, int width, int height, int counts, final IShowInfoFlowListener listener, final String adPosId, UniAdManager.FlowInfoLoadStatusListener flowInfoLoadStatusListener);

	/**
	 * The counter stops at max + 1. E.g. with awardMaxShowNum 3, a stored 3 becomes 4 (now over
	 * limit), and a stored 4 stays 4. commit() writes synchronously before returning.
	 */
	public void increaseAwardShowCount(Context context) {
		String key = awardShowCountKey;
		int value = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getInt(key, 0);
		if (value <= awardMaxShowNum) {
			value++;
		}

		SharedPreferences.Editor editor = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void increaseInterScreenShowCount(Context context) {
		String key = interScreenShowCountKey;
		int value = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getInt(key, 0);
		if (value <= interScreenMaxShowNum) {
			value++;
		}

		SharedPreferences.Editor editor = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void increaseFullScreenShowCount(Context context) {
		String key = fullScreenShowCountKey;
		int value = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getInt(key, 0);
		if (value <= fullScreenMaxShowNum) {
			value++;
		}

		SharedPreferences.Editor editor = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}


	public void increaseSplashShowCount(Context context) {
		String key = splashShowCountKey;
		int value = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getInt(key, 0);
		if (value <= splashMaxShowNum) {
			value++;
		}

		SharedPreferences.Editor editor = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads as 0, so with a maximum of 0 the check is false until the first increase
	 * stores 1.
	 */
	public boolean isAwardOverLimit(Context context) {
		int value = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getInt(awardShowCountKey, 0);
		return (value > awardMaxShowNum);
	}

	public boolean isDrawInfoFlowOverLimit(Context context) {
		int value = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getInt(infoFlowShowCountKey, 0);
		return (value > drawInfoFlowMaxShowNum);
	}

	public boolean isFullScreenOverLimit(Context context) {
		int value = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getInt(fullScreenShowCountKey, 0);
		return (value > fullScreenMaxShowNum);
	}

	public boolean isInfoFlowOverLimit(Context context) {
		int value = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getInt(infoFlowShowCountKey, 0);
		return (value > infoFlowMaxShowNum);
	}

	public boolean isInterScreenOverLimit(Context context) {
		int value = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getInt(interScreenShowCountKey, 0);
		return (value > interScreenMaxShowNum);
	}

	public boolean isSplashOverLimit(Context context) {
		int value = context.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).getInt(splashShowCountKey, 0);
		return (value > splashMaxShowNum);
	}

	/**
	 * Callback for loadSplash, reporting whether loading succeeded.
	 */
	public interface LoadSplashListener {
		void onLoadDone(boolean loadSuccess);
	}

	public abstract void loadSplash(int width, int height, ViewGroup adContainer, ISplashADListener splashADListener, LoadSplashListener loadSplashListener);

	public abstract boolean isSplashReady(Activity activity);

	public abstract void showSplash(ViewGroup adContainer, ISplashADListener iSplashADListener);

	public abstract boolean isInterScreenReady(Activity activity);
}
