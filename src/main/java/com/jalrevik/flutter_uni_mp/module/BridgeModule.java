/*
 * Native module that mini-program JS can call. saveActivity records the Activity hosting the
 * caller under its app id, and backMiniapp later uses that record to bring the same Activity back
 * to the foreground. For a given app id the calls only work in that order: backMiniapp returns
 * without doing anything when nothing was saved.
 */
package com.jalrevik.flutter_uni_mp.module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;

/**
 * 供小程序调用的原生模块
 */
public class BridgeModule extends UniModule {
    /**
     * Keyed by appId. A later save under the same appId replaces the earlier Activity.
     */
    HashMap<String, Activity> activities = new HashMap<>();

    /**
     * 注册Activity信息
     */
    @UniJSMethod(uiThread = true)
    public void saveActivity(JSONObject params, UniJSCallback callback) {
        // 保存对应的 Activity。
        Log.v("saveActivity", "收到注册消息");
        String appId = params.getString("appId");
        // The SDK context is cast to Activity, so the cast throws if the context is anything else.
        activities.put(appId, (Activity) mUniSDKInstance.getContext());
        if (callback != null) {
            JSONObject callbackResult = new JSONObject();
            callbackResult.put("code", "success");
            callback.invoke(callbackResult);
        }
    }

    /**
     * 返回原先的Activity
     */
    @UniJSMethod(uiThread = true)
    public void backMiniapp(JSONObject params, UniJSCallback callback) {
        String appId = params.getString("appId");
        Log.v("backMiniapp", "收到返回小程序消息");

        // 通过 appId 找到原生页面
        Activity activity = activities.get(appId);
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent(); // 将已有的 Activity 带回前台
        // REORDER_TO_FRONT makes startActivity move the running Activity to the top of its task
        // instead of creating a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
