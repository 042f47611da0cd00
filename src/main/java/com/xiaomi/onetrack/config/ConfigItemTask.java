/*
 * Runs over one config JSON and scans its event list. Each named event qualifies when its cloud
 * level rises above the level in ConfigCache, ConfigManager allows the request, and the event is
 * not already flagged in ConfigManager's enabled-event map. A qualifying event gets a what=0
 * message carrying its name, posted to ConfigManager's handler after a random delay. The flag set
 * after posting stops a later run from queuing the same event again.
 */
package com.xiaomi.onetrack.config;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import mimo_1011.s.s.s;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析配置中的事件条目：云端等级高于本地等级、允许请求且尚未排队的事件，
 * 在随机延时后通过 ConfigManager 的 Handler 发送消息。
 */
public class ConfigItemTask implements Runnable {
    public final ConfigManager configManager;

    public final JSONObject event;

    public ConfigItemTask(ConfigManager configManager, JSONObject event) {
        this.configManager = configManager;
        this.event = event;
    }

    /**
     * 遍历配置中的事件条目，按等级规则安排延时消息。
     */
    @Override
    public void run() {
        Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));

        JSONArray items = event.optJSONArray(s.d(new byte[]{}, ""));
        if (items != null) {
            for (int index = 0; index < items.length(); index++) {
                JSONObject itemObj = items.optJSONObject(index);
                // A null entry yields an empty name and is skipped by the check below.
                String eventName = itemObj == null ? "" : itemObj.optString(s.d(new byte[]{}, ""));
                Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + eventName);
                if (!TextUtils.isEmpty(eventName)) {
                    int cloudLevel = itemObj == null ? 0 : itemObj.optInt(s.d(new byte[]{}, ""));
                    int cacheLevel = ConfigCache.getInstance().getInt(eventName);

                    final boolean enable = ConfigManager.isRequestAllowed(eventName);
                    final boolean isPopping = ConfigManager.getEnabledEvents().containsKey(eventName)
                            && ConfigManager.getEnabledEvents().get(eventName);
                    Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + cacheLevel + s.d(new byte[]{}, "") + cloudLevel
                            + s.d(new byte[]{}, "") + enable
                            + s.d(new byte[]{}, "") + isPopping);

                    // Cloud level 3 over a cached level of 2 passes. Cloud 2 over a cached 2, or
                    // any cloud level of 0 or less, is skipped.
                    if (cloudLevel <= 0 || cloudLevel <= cacheLevel) continue;
                    if (!enable) continue;
                    if (isPopping) continue;        // 仅当云端等级高于本地等级、允许请求且尚未排队时才继续

                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = eventName;
                    // Example: Math.random() of 0.5 gives a delay of 900,000 ms, i.e. 15 minutes.
                    long delay = (long) (Math.random() * 1800000);  // 0 ~ 30 分钟的随机延时
                    Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + delay + s.d(new byte[]{}, ""));
                    ConfigManager.getHandler().sendMessageDelayed(message, delay);
                    ConfigManager.getEnabledEvents().put(eventName, true);
                }
            }
        }
    }
}
