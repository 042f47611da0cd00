/*
 * Applies a JSON ad configuration to the shared provider objects and triggers a re-pull at most
 * once per day. applyConfig writes enablement, ids and splash order, weight and cap onto each
 * AbsFeature in FeatureManager.instance and onto UniAdManager.currentConfig, while pullDailyConfig
 * tracks the last pull date in preferences.
 */
package io.dcloud.adnative.store;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import io.dcloud.ad.PrefsHelper;
import io.dcloud.ad.ConfigPullTask;
import io.dcloud.adnative.UniAdManager;
import io.dcloud.adnative.feature.AbsFeature;
import io.dcloud.adnative.feature.FeatureManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
	public static ConfigManager instance = new ConfigManager();

	/**
	 * The first call only records today without pulling; a later call pulls once when the stored
	 * day differs, so repeated calls on the same day do nothing. The day follows the default time
	 * zone.
	 */
	public static void pullDailyConfig(Application application) {
		String key = "PULL_CONFIG_TIME_KEY";
		String value = PrefsHelper.getString(application, key);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date());
		if (!TextUtils.isEmpty(value)) {
			if (!today.equals(value)) {
				PrefsHelper.putString(application, key, today);
				FeatureManager.instance.forEachEnabled(new ConfigPullTask(application));
			}
		} else {
			PrefsHelper.putString(application, key, today);
		}

	}

	/**
	 * Returns false on empty input, a missing required field or a bad nested value. Earlier steps
	 * are not undone, so a failure in the splash step keeps the provider settings already written.
	 */
	public static boolean applyConfig(String config) {
		if (PrefsHelper.isEmptyValue(config)) {
			return false;
		}
		JSONObject jsonConfig = null;
		String appid = "";
		String appkey = "";
		String adpidsStr = "";
		String splashStr = "";
		try {
			jsonConfig = new JSONObject(config);
			// appid, adpids and splash are required fields whose values are JSON inside strings;
			// appKey is optional, and an unparsable one leaves keys empty.
			appid = jsonConfig.getString("appid");
			adpidsStr = jsonConfig.getString("adpids");
			splashStr = jsonConfig.getString("splash");
			if (jsonConfig.has("appKey")) {
				appkey = jsonConfig.getString("appKey");
			}
		} catch (JSONException e) {
			return false;
		}
		try {
			JSONObject jsonAppid = new JSONObject(appid);
			JSONObject keys = new JSONObject();
			try {
				keys = new JSONObject(appkey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A non-empty id sets providerName and enables the provider only if isAvailable()
			// agrees; an empty id or a missing key disables it, except a missing dcloud entry,
			// which is left unchanged.
			for (Map.Entry<String, AbsFeature> entry : FeatureManager.instance.features.entrySet()) {
				String key = entry.getKey();
				AbsFeature feature = entry.getValue();
				if(jsonAppid.has(key)) {
					String sdkAppId = jsonAppid.getString(key);
					if(!TextUtils.isEmpty(sdkAppId)) {
						feature.providerName = sdkAppId;
						if(feature.isAvailable()) {
							feature.enabled = true;
						} else {
							feature.enabled = false;
						}
					} else {
						feature.enabled = false;
					}
					if(keys.has(key)){
						feature.adPosId = keys.getString(key);
					}
				} else {
					if("dcloud".equals(key)) {
						// dcloud 广告使用默认值
					} else {
						feature.enabled = false;
					}
				}
			}
		} catch (JSONException e) {
			return false;
		}
		try {
			JSONObject adpidsJSON = new JSONObject(adpidsStr);
			UniAdManager.currentConfig.adpidInfoObject = adpidsJSON;
		} catch (Exception e) {
			UniAdManager.currentConfig.adpidInfoObject = null;
		}
		try {
			JSONObject splashObj = new JSONObject(splashStr);
			UniAdManager.currentConfig.splash_adpid_id = splashObj.getString("_adpid_");
			Map<String, AbsFeature> providers = FeatureManager.instance.features;
			// _psp_ lists splash priority, e.g. "a,b" gives b splashOrder 1. Only providers whose
			// splash id is neither empty nor "null", or dcloud without an entry, get an order, and
			// unlisted ones keep their old one.
			String psp = splashObj.getString("_psp_");
			String[] psps = null;
			if(psp.contains(",")){
				psps = psp.split(",");
			} else {
				psps = new String[]{psp};
			}
			JSONObject weight = splashObj.getJSONObject("_w_");
			JSONObject maxnum = splashObj.getJSONObject("_m_");
			for(Map.Entry<String, AbsFeature> entry : providers.entrySet()) {
				String key = entry.getKey();
				AbsFeature provider = entry.getValue();
				boolean isSplashProvider = false;
				if(splashObj.has(key)) {
					String splashId = splashObj.getString(key);
					provider.splashPosId = splashId;
					if(!TextUtils.isEmpty(splashId) && !"null".equals(splashId)) {
						isSplashProvider = true;
					}
				} else {
					if("dcloud".equals(key)) {
						isSplashProvider = true;
					}
				}

				if(isSplashProvider){
					for(int i = 0; i < psps.length; i++) {
						if(key.equals(psps[i])) {
							provider.splashOrder = i;
							break;
						}
					}
				}

				// Missing entries reset weight and cap to 0, e.g. "_w_":{"a":30} gives a 30 and
				// every other provider 0.
				if(weight.has(key)) {
					provider.splashWeight = weight.getInt(key);
				} else {
					provider.splashWeight = 0;
				}
				if(maxnum.has(key)) {
					provider.splashMaxShowNum = maxnum.getInt(key);
				} else {
					provider.splashMaxShowNum = 0;
				}
			}
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	public static String getPullConfig(Context context, String key) {
		return PrefsHelper.getString(context, "ConfigManager_PULL_"+key);
	}
	public interface IConfigUpdateListener{
		void onDone();
		void onException(String msg);
	}

}
