/*
 * Keeps the registry of ad providers, keyed by short name, and chooses which of them may serve a
 * given ad type. A shared static instance is built at class load, and its constructor registers
 * each provider that reports itself available. initializeEnabled and forEachEnabled act only on
 * providers whose enabled flag is set. For every type but splash, getFeatures reads the position's
 * config from UniAdManager.currentConfig and writes order, weight and maximum show count into the
 * providers. It then returns those providers that support the type and were listed. The returned
 * list follows HashMap iteration order, not the configured priority.
 */
package io.dcloud.adnative.feature;

import android.app.Application;
import android.text.TextUtils;

import io.dcloud.ad.AdOption;
import io.dcloud.ad.AdType;
import io.dcloud.ad.CsjFeature;
import io.dcloud.ad.GdtFeature;
import io.dcloud.ad.KsFeature;
import io.dcloud.ad.SgmFeature;
import io.dcloud.adnative.UniAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureManager {
	public static FeatureManager instance;

	static {
		// The static initializer creates the shared instance, so registration happens once when
		// the class loads.
		instance = new FeatureManager();
	}

	/**
	 * Keys are "sgm", "csj", "gdt" and "ks"; a provider that was not available has no entry.
	 */
	public HashMap<String, AbsFeature> features;

	public FeatureManager() {
		features = new HashMap<>(4);
		// registerFeatures is final, so no subclass can override it while this constructor runs.
		registerFeatures();
	}

	public void initializeEnabled(Application application) {
		for (Map.Entry<String, AbsFeature> entry : features.entrySet()) {
			AbsFeature feature = entry.getValue();
			if (feature.enabled) {
				feature.initialize(application);
			}
		}
	}

	public final void registerFeatures() {
		CsjFeature csjFeature = new CsjFeature();
		GdtFeature gdtFeature = new GdtFeature();
		KsFeature ksFeature = new KsFeature();
		SgmFeature sgmFeature = new SgmFeature();

		// An unavailable provider is never added, so a config naming it later finds null and skips
		// it.
		if (sgmFeature.isAvailable()) {
			features.put("sgm", sgmFeature);
		}
		if (csjFeature.isAvailable()) {
			features.put("csj", csjFeature);
		}
		if (gdtFeature.isAvailable()) {
			features.put("gdt", gdtFeature);
		}
		if (ksFeature.isAvailable()) {
			features.put("ks", ksFeature);
		}
	}

	public interface FeatureCallback {
		void onFeature(AbsFeature feature);
	}

	public void forEachEnabled(FeatureCallback callback) {
		// Reads the shared instance's map rather than this object's, so every FeatureManager
		// iterates the same providers.
		for (Map.Entry<String, AbsFeature> entry : instance.features.entrySet()) {
			AbsFeature feature = entry.getValue();
			if (feature.enabled) {
				callback.onFeature(feature);
			}
		}
	}

	/**
	 * Returns a new list that is empty when no provider qualifies or when adType matches none of
	 * the branches below.
	 */
	public List<AbsFeature> getFeatures(AdType adType, AdOption options) {
		List<AbsFeature> selectedFeatures = new ArrayList<>();

		if (adType == AdType.SPLASH) {
			for (Map.Entry<String, AbsFeature> entry : instance.features.entrySet()) {
				AbsFeature feature = entry.getValue();
				// This branch neither reads the config nor resets splashOrder, so a provider
				// qualifies only if its splashOrder is already below 0xff and its splashPosId is
				// set.
				if (!TextUtils.isEmpty(feature.splashPosId) && feature.splashOrder < 0xff) {
					if (feature.supports(adType)) {
						selectedFeatures.add(feature);
					}
				}
			}
		} else if (adType == AdType.AWARD_VIDEO) {
			// options must be an AwardVideoOption. A ClassCastException here is not caught,
			// because the catch below handles only JSONException.
			UniAdManager.AwardVideoOption option = (UniAdManager.AwardVideoOption) options;
			HashMap<String, AbsFeature> allFeatures = instance.features;
			// A missing position entry, or a missing "_psp_", "_w_" or "_m_" key, lands in the
			// catch. The orders are reset first, so then no provider is selected.
			try {
				// 重置 优先级数为 feature 的广告排序（空）
				for (Map.Entry<String, AbsFeature> entry : allFeatures.entrySet()) {
					// Resetting first means a provider dropped from the list since the last call
					// no longer keeps its old order.
					entry.getValue().awardOrder = Integer.MAX_VALUE;
				}
				// getJSONObject throws JSONException when the position id has no entry, which
				// skips the rest of the try block.
				JSONObject json = UniAdManager.currentConfig.adpidInfoObject.getJSONObject(option.awardPosId);
				String prioritiesStr = json.getString("_psp_");
				String[] splits;
				// E.g. "csj,gdt" gives ["csj","gdt"] and a string without a comma is one name.
				// Names are not trimmed, so "csj, gdt" yields " gdt", which matches no key and is
				// skipped.
				if (prioritiesStr.contains(",")) {
					splits = prioritiesStr.split(",");
				} else {
					splits = new String[]{prioritiesStr};
				}
				JSONObject weights = json.getJSONObject("_w_");
				JSONObject maxShowNum = json.getJSONObject("_m_");
				// 为被指定的 feature 赋优先级值
				for (int order = 0; order < splits.length; order++) {
					String providerName = splits[order];
					AbsFeature feature = allFeatures.get(providerName);
					if (feature != null) {
						feature.awardOrder = order;
						// A weight or maximum is written only when the config has one for this
						// provider; otherwise the value from an earlier call or the default
						// remains.
						if (weights.has(providerName)) {
							feature.awardWeight = weights.getInt(providerName);
						}
						if (maxShowNum.has(providerName)) {
							feature.awardMaxShowNum = maxShowNum.getInt(providerName);
						}
					}
				}
			} catch (JSONException e) {
				// Orders already assigned before the exception stay. E.g. a non-integer weight for
				// the second name leaves the first provider selected and the rest at MAX_VALUE.
				e.printStackTrace();
			}
			for (Map.Entry<String, AbsFeature> entry : allFeatures.entrySet()) {
				AbsFeature feature = entry.getValue();
				// The reset value MAX_VALUE fails this test, so only providers named in "_psp_"
				// and supporting the type are returned.
				if (feature.supports(adType) && feature.awardOrder < 0xff) {
					selectedFeatures.add(feature);
				}
			}
		} else if (adType == AdType.FULL_SCREEN_VIDEO) {
			// Same steps as the award branch, keyed by option.adPosId and writing the full-screen
			// order, weight and maximum.
			UniAdManager.FullScreenVideoOption option = (UniAdManager.FullScreenVideoOption) options;
			HashMap<String, AbsFeature> allFeatures = instance.features;
			try {
				// 重置 优先级数为 feature 的广告排序（空）
				for (Map.Entry<String, AbsFeature> entry : allFeatures.entrySet()) {
					entry.getValue().fullScreenOrder = Integer.MAX_VALUE;
				}
				JSONObject json = UniAdManager.currentConfig.adpidInfoObject.getJSONObject(option.adPosId);
				String prioritiesStr = json.getString("_psp_");
				String[] splits;
				if (prioritiesStr.contains(",")) {
					splits = prioritiesStr.split(",");
				} else {
					splits = new String[]{prioritiesStr};
				}
				JSONObject weights = json.getJSONObject("_w_");
				JSONObject maxShowNum = json.getJSONObject("_m_");
				// 为被指定的 feature 赋优先级值
				for (int order = 0; order < splits.length; order++) {
					String providerName = splits[order];
					AbsFeature feature = allFeatures.get(providerName);
					if (feature != null) {
						feature.fullScreenOrder = order;
						if (weights.has(providerName)) {
							feature.fullScreenWeight = weights.getInt(providerName);
						}
						if (maxShowNum.has(providerName)) {
							feature.fullScreenMaxShowNum = maxShowNum.getInt(providerName);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (Map.Entry<String, AbsFeature> entry : allFeatures.entrySet()) {
				AbsFeature feature = entry.getValue();
				if (feature.supports(adType) && feature.fullScreenOrder < 0xff) {
					selectedFeatures.add(feature);
				}
			}
		} else if (adType == AdType.INTER_SCREEN_VIDEO) {
			// Same steps as the award branch, keyed by option.adPosId and writing the inter-screen
			// fields.
			UniAdManager.InterScreenVideoOption option = (UniAdManager.InterScreenVideoOption) options;
			HashMap<String, AbsFeature> allFeatures = instance.features;
			try {
				// 重置 优先级数为 feature 的广告排序（空）
				for (Map.Entry<String, AbsFeature> entry : allFeatures.entrySet()) {
					entry.getValue().interScreenOrder = Integer.MAX_VALUE;
				}
				JSONObject json = UniAdManager.currentConfig.adpidInfoObject.getJSONObject(option.adPosId);
				String prioritiesStr = json.getString("_psp_");
				String[] splits;
				if (prioritiesStr.contains(",")) {
					splits = prioritiesStr.split(",");
				} else {
					splits = new String[]{prioritiesStr};
				}
				JSONObject weights = json.getJSONObject("_w_");
				JSONObject maxShowNum = json.getJSONObject("_m_");
				// 为被指定的 feature 赋优先级值
				for (int order = 0; order < splits.length; order++) {
					String providerName = splits[order];
					AbsFeature feature = allFeatures.get(providerName);
					if (feature != null) {
						feature.interScreenOrder = order;
						if (weights.has(providerName)) {
							feature.interScreenWeight = weights.getInt(providerName);
						}
						if (maxShowNum.has(providerName)) {
							feature.interScreenMaxShowNum = maxShowNum.getInt(providerName);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (Map.Entry<String, AbsFeature> entry : allFeatures.entrySet()) {
				AbsFeature feature = entry.getValue();
				if (feature.supports(adType) && feature.interScreenOrder < 0xff) {
					selectedFeatures.add(feature);
				}
			}
		} else if (adType == AdType.DRAW_INFO_FLOW) {
			// Same steps as the award branch, keyed by option.adPosId and writing the
			// draw-info-flow fields.
			UniAdManager.DrawInfoFlowOption option = (UniAdManager.DrawInfoFlowOption) options;
			HashMap<String, AbsFeature> allFeatures = instance.features;
			try {
				// 重置 优先级数为 feature 的广告排序（空）
				for (Map.Entry<String, AbsFeature> entry : allFeatures.entrySet()) {
					entry.getValue().drawInfoFlowOrder = Integer.MAX_VALUE;
				}
				JSONObject json = UniAdManager.currentConfig.adpidInfoObject.getJSONObject(option.adPosId);
				String prioritiesStr = json.getString("_psp_");
				String[] splits;
				if (prioritiesStr.contains(",")) {
					splits = prioritiesStr.split(",");
				} else {
					splits = new String[]{prioritiesStr};
				}
				JSONObject weights = json.getJSONObject("_w_");
				JSONObject maxShowNum = json.getJSONObject("_m_");
				// 为被指定的 feature 赋优先级值
				for (int order = 0; order < splits.length; order++) {
					String providerName = splits[order];
					AbsFeature feature = allFeatures.get(providerName);
					if (feature != null) {
						feature.drawInfoFlowOrder = order;
						if (weights.has(providerName)) {
							feature.drawInfoFlowWeight = weights.getInt(providerName);
						}
						if (maxShowNum.has(providerName)) {
							feature.drawInfoFlowMaxShowNum = maxShowNum.getInt(providerName);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (Map.Entry<String, AbsFeature> entry : allFeatures.entrySet()) {
				AbsFeature feature = entry.getValue();
				if (feature.supports(adType) && feature.drawInfoFlowOrder < 0xff) {
					selectedFeatures.add(feature);
				}
			}
		} else if (adType == AdType.INFO_FLOW) {
			// Same steps as the award branch, keyed by option.adPosId and writing the info-flow
			// fields.
			UniAdManager.InfoFlowOption option = (UniAdManager.InfoFlowOption) options;
			HashMap<String, AbsFeature> allFeatures = instance.features;
			try {
				// 重置 优先级数为 feature 的广告排序（空）
				for (Map.Entry<String, AbsFeature> entry : allFeatures.entrySet()) {
					entry.getValue().infoFlowOrder = Integer.MAX_VALUE;
				}
				JSONObject json = UniAdManager.currentConfig.adpidInfoObject.getJSONObject(option.adPosId);
				String prioritiesStr = json.getString("_psp_");
				String[] splits;
				if (prioritiesStr.contains(",")) {
					splits = prioritiesStr.split(",");
				} else {
					splits = new String[]{prioritiesStr};
				}
				JSONObject weights = json.getJSONObject("_w_");
				JSONObject maxShowNum = json.getJSONObject("_m_");
				// 为被指定的 feature 赋优先级值
				for (int order = 0; order < splits.length; order++) {
					String providerName = splits[order];
					AbsFeature feature = allFeatures.get(providerName);
					if (feature != null) {
						feature.infoFlowOrder = order;
						if (weights.has(providerName)) {
							feature.infoFlowWeight = weights.getInt(providerName);
						}
						if (maxShowNum.has(providerName)) {
							feature.infoFlowMaxShowNum = maxShowNum.getInt(providerName);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (Map.Entry<String, AbsFeature> entry : allFeatures.entrySet()) {
				AbsFeature feature = entry.getValue();
				if (feature.supports(adType) && feature.infoFlowOrder < 0xff) {
					selectedFeatures.add(feature);
				}
			}
		}

		return selectedFeatures;
	}
}
