/*
 * Fetches the collection config from a cloud endpoint and keeps the per-level interval table
 * derived from it. fetchConfigAsync hands ConfigFetchTask to TaskExecutor, refreshIfNeeded
 * requests only when needsRefresh allows, and forceRefresh always calls requestConfig, which posts
 * a device form and passes the reply to parseConfig. parseConfig writes the config JSON, its
 * version and a randomized expiry into AppInfo2, which needsRefresh and getIntervalMap later read.
 * intervalCache is shared static state that getIntervalMap fills lazily from that stored config.
 */
package com.xiaomi.onetrack.config;

import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.HashUtil;
import com.xiaomi.onetrack.message.AppContext;
import com.xiaomi.onetrack.net.HttpHelper;
import com.xiaomi.onetrack.net.NetworkInfo2;
import com.xiaomi.onetrack.util.AppConfig;
import com.xiaomi.onetrack.util.AppInfo2;
import com.xiaomi.onetrack.util.CommonUtil;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.StringUtil;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import mimo_1011.s.s.s;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端配置管理器 — 向云端请求采集配置，解析事件等级采集间隔配置。
 */
public class CloudConfigManager {
    /**
     * 调试日志标签
     */
    private static final String LOG_TAG = s.d(new byte[]{}, "");

    // 事件等级 → 采集间隔 的内存缓存
    private static ConcurrentHashMap<Integer, Integer> intervalCache = new ConcurrentHashMap();

    // 间隔配置条目中的等级字段键
    public static final String KEY_LEVEL = s.d(new byte[]{}, "");
    private static final String KEY_INTERVAL = s.d(new byte[]{}, "");
    private static final String KEY_LIST = s.d(new byte[]{}, "");
    private static final String FIXED_VALUE = s.d(new byte[]{}, "");
    // 配置缓存时间：2 天 = 2 * 24 * 3600 * 1000 毫秒
    private static final long CONFIG_TTL_MS = 172800000L;

    /**
     * 异步拉取云端配置（主入口）。
     * 提交到 TaskExecutor 执行，避免阻塞调用线程。
     */
    public static void fetchConfigAsync() {
        TaskExecutor.execute(new ConfigFetchTask());
    }

    /**
     * 按需刷新云端配置 — 仅在配置缺失或过期时重新请求。
     */
    public static void refreshIfNeeded() {
        // When the network is unavailable, needsRefresh returns false, so no request is made and
        // only the skip message is logged.
        if (needsRefresh()) {
            requestConfig();
        } else {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
        }
    }

    /**
     * 获取按事件等级缓存的采集间隔配置（等级 → 间隔值）。
     * 优先从内存缓存返回，内存为空时从 AppInfo2 懒加载，仍为空时回退到默认间隔。
     */
    public static Map<Integer, Integer> getIntervalMap() {
        try {
            // do {} while(false) 模式：内存缓存可用时直接 break 跳过加载逻辑
            do {
                if (!intervalCache.isEmpty()) break;
                String config = AppInfo2.getConfig();
                if (TextUtils.isEmpty(config)) break;
                // A stored config without the list key ends in the catch below, which leaves the
                // cache empty so the default table is returned.
                JSONArray intervalArray = new JSONObject(config).optJSONArray(KEY_LIST);
                for (int i = 0; i < intervalArray.length(); ++i) {
                    JSONObject intervalObject = intervalArray.getJSONObject(i);
                    int level = intervalObject.optInt(KEY_LEVEL);
                    int intervalValue = intervalObject.optInt(KEY_INTERVAL);
                    // 等级和间隔至少有一个无效时忽略该条目，不污染缓存
                    if (level <= 0 || intervalValue <= 0) continue;
                    // For duplicate levels the later entry wins: entries 2→5000 then 2→8000 leave
                    // 2→8000.
                    intervalCache.put(level, intervalValue);
                }
            } while (false);
        } catch (Exception e) {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + e.toString());
        }
        // The defaults are a fresh HashMap on every call, so callers that edit the result do not
        // touch intervalCache. A partly filled cache, for example one holding only level 1, is
        // returned without default levels 2 and 3.
        return intervalCache.isEmpty() ? defaultIntervals() : intervalCache;
    }

    public static void forceRefresh() {
        requestConfig();
    }

    private static boolean needsRefresh() {
        if (!NetworkInfo2.isAvailable()) {
            Logger.warn(LOG_TAG, s.d(new byte[]{}, ""));
            return false;
        }
        if (TextUtils.isEmpty(AppInfo2.getConfig())) {
            return true;
        }
        // 已过期，或过期时间异常地超出 TTL 时需要刷新
        long expireAt = AppInfo2.getConfigExpireTime();
        // With a two-day TTL, an expiry 1.5 days ahead keeps the config. One 3 days ahead, as
        // after the clock was set back, forces a refresh just like a past expiry.
        return expireAt < System.currentTimeMillis() || expireAt - System.currentTimeMillis() > CONFIG_TTL_MS;
    }

    /**
     * 向云端发送 form 表单请求获取采集配置，并解析响应。
     */
    private static void requestConfig() {
        if (CommonUtil.shouldSkip(LOG_TAG)) {
            return;
        }
        // 构造form表单请求的参数
        Map<String, String> form = new HashMap<>();
        try {
            String oaid = OaidProvider.getInstance().getOaid(AppContext.getContext());
            // Only a non-empty OAID is hashed with HashUtil.hexDigest; an empty or null one is put
            // into the form unchanged.
            oaid = StringUtil.isNotEmpty(oaid) ? HashUtil.hexDigest(oaid) : oaid;
            form.put(s.d(new byte[]{}, ""), oaid);
            form.put(s.d(new byte[]{}, ""), CommonUtil.getDeviceModel());
            form.put(s.d(new byte[]{}, ""), CommonUtil.getOsVersion());
            form.put(s.d(new byte[]{}, ""), CommonUtil.isInternational() ?
                    s.d(new byte[]{}, "") :
                    s.d(new byte[]{}, ""));
            form.put(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
            form.put(s.d(new byte[]{}, ""), AppContext.getAppId());
            form.put(s.d(new byte[]{}, ""), CommonUtil.getRegion());
            form.put(s.d(new byte[]{}, ""), DeviceUtil.getDeviceId());
            form.put(s.d(new byte[]{}, ""), CommonUtil.getAppVersion());
            form.put(s.d(new byte[]{}, ""), FIXED_VALUE);
            // 获取云控地址 + post请求
            String url = AppConfig.getInstance().getConfigUrl();
            String response = HttpHelper.postForm(url, form, true);
            Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + url + s.d(new byte[]{}, "") + response);
            parseConfig(response);
        } catch (IOException e) {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + e.toString());
        }
    }

    private static HashMap<Integer, Integer> defaultIntervals() {
        HashMap<Integer, Integer> defaults = new HashMap<>();
        defaults.put(1, 1000);      // 等级1，间隔1s
        defaults.put(2, 15000);      // 等级2，间隔15s
        defaults.put(3, 900000);     // 等级3，间隔900s
        return defaults;
    }

    /**
     * 解析云端配置响应：成功时保存配置与版本，并把过期时间设为 1~2 天后的随机时刻。
     */
    private static void parseConfig(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt(s.d(new byte[]{}, ""));
            // A non-zero code leaves the stored config and expiry unchanged, so later needsRefresh
            // calls keep asking once the old expiry has passed.
            if (code == 0) {
                JSONObject configJson = json.optJSONObject(s.d(new byte[]{}, ""));
                String configVersion = json.optString(s.d(new byte[]{}, ""));

                if (configJson != null) {
                    JSONObject appCfg = configJson.optJSONObject(s.d(new byte[]{}, ""));
                    if (appCfg != null) AppConfig.getInstance().update(appCfg);        // 字段存在时才更新 AppConfig

                    AppInfo2.setConfig(configJson.toString());
                    AppInfo2.setConfigVersion(configVersion);
                }
                // The expiry lands between 86,400,000 and 172,799,999 ms ahead, spreading
                // refreshes over a one-day window. It is set on code 0 even when the config object
                // is missing.
                AppInfo2.setConfigExpireTime(System.currentTimeMillis() + 86400000 + new Random().nextInt(86400000));
            }
        } catch (JSONException e) {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + e.toString());
        }
    }
}
