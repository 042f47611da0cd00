/*
 * Holds the ad SDK's process-wide state in static fields and runs one ad request. init stores the
 * context and config and creates the HTTP client once, and setKaPlayAdListener registers the
 * callback. lanchAd checks its inputs, signs a POST request and opens the returned link in
 * AdMainActivity. Each failure and each success is reported through the listener with a numeric
 * code, if a listener is set. init must run before lanchAd, because the config and client are read
 * without null checks.
 */
package com.yt.kaplay.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yt.kaplay.AdMainActivity;
import com.yt.kaplay.data.AdResultBean;
import com.yt.kaplay.data.KaPlayAdConfig;
import com.yt.kaplay.inter.KaPlayAdListenter;
import com.yt.kaplay.okhttp.KaPlayConstant;
import com.yt.kaplay.okhttp.OkHttp3Callback;
import com.yt.kaplay.okhttp.OkHttpClientManager;

import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Response;

public class KaPlayUtils {
    /**
     * Used by AdSystemUtils.toast and replaced on each init call.
     */
    public static Context mContext;
    public static OkHttpClientManager okHttpClientManager;
    public static KaPlayAdConfig mKaPlayAdConfig;
    /**
     * When null, outcomes are dropped; failed checks still reach the debug log.
     */
    public static KaPlayAdListenter kaPlayAdListenter;

    public static void init(Context context, KaPlayAdConfig kaPlayAdConfig) {
        mContext = context;
        mKaPlayAdConfig = kaPlayAdConfig;
        // The client is created only on the first call. Later calls replace the context and config
        // but keep the first client.
        if (okHttpClientManager == null) {
            //okhttp
            okHttpClientManager = OkHttpClientManager.getInstance(context);
        }
    }

    /**
     * The checks run in order: device id, user id, channel id, app id, secret key. The first one
     * that fails reports an error (-2 for the device id, -3 for the rest) and returns, so no
     * request is sent.
     */
    public static void lanchAd(Activity context, String userId) {
        String deviceId = AdSystemUtils.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            AdSystemUtils.d("请确认oaid是否传入,设备码权限是否打开");
            if (null != kaPlayAdListenter)
                kaPlayAdListenter.onAdError(-2, "请确认oaid是否传入,设备码权限是否打开");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            AdSystemUtils.d("userId为空");
            if (null != kaPlayAdListenter)
                kaPlayAdListenter.onAdError(-3, "userId为空");
            return;
        }
        if (mKaPlayAdConfig.getChannelId() == 0) {
            AdSystemUtils.d("请确认ChannelId是否为空");
            if (null != kaPlayAdListenter)
                kaPlayAdListenter.onAdError(-3, "请确认appkey是否为空");
            return;
        }
        if (mKaPlayAdConfig.getAppid() == 0) {
            AdSystemUtils.d("请确认appid是否为空");
            if (null != kaPlayAdListenter)
                kaPlayAdListenter.onAdError(-3, "请确认appid是否为空");
            return;
        }
        if (mKaPlayAdConfig.getSecretKey().isEmpty()) {
            AdSystemUtils.d("请确认secretKey是否为空");
            if (null != kaPlayAdListenter)
                kaPlayAdListenter.onAdError(-3, "请确认secretKey是否为空");
            return;
        }
        getLoadData(context, deviceId, userId);
    }

    private static void getLoadData(Activity context, String deviceNo, String userId) {
        // The TreeMap iterates its keys in alphabetical order: appId, appUserId, channelId,
        // deviceNo, platformType. sign is put in only after encodeSign has run, so it is not among
        // the signed fields.
        SortedMap<String, Object> map = new TreeMap<>();
        map.put("channelId", mKaPlayAdConfig.getChannelId());
        map.put("appId", mKaPlayAdConfig.getAppid());
        map.put("appUserId", userId);
        map.put("deviceNo", deviceNo);
        map.put("platformType", KaPlayConstant.PLATFORM_TYPE);
        final String sign = MD5Utils.encodeSign(map, mKaPlayAdConfig.getSecretKey());
        map.put("sign", sign);
        //okhttp
        okHttpClientManager.doPostJava(KaPlayConstant.KAPLAY_AD, map, new OkHttp3Callback<AdResultBean>() {
            @Override
            public void onSuccess(Response response, AdResultBean object, String msg) {
                AdResultBean.Data data = object.getData();
                String code = object.getCode();
                // Success needs the code to be exactly "200" and a non-empty redirectUrl. The page
                // is opened before onAdLoad(0, msg) fires.
                if (!TextUtils.isEmpty(code) && "200".equals(code)) {
                    String redirectUrl = data.getRedirectUrl();
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        AdMainActivity.lanch(context, redirectUrl);
                        if (null != kaPlayAdListenter) kaPlayAdListenter.onAdLoad(0, msg);
                    } else {
                        if (null != kaPlayAdListenter) kaPlayAdListenter.onAdError(-1, "链接为空");
                    }
                } else {
                    if (null != kaPlayAdListenter)
                        kaPlayAdListenter.onAdError(-1, "后台状态码:" + code + " 错误信息:" + msg);
                }
            }

            @Override
            public void onError(String msg) {
                // Errors from the HTTP client also come through as -1, the same code used for a
                // bad backend code or an empty link. Only msg tells them apart.
                if (null != kaPlayAdListenter) {
                    kaPlayAdListenter.onAdError(-1, msg);
                }
            }
        });
    }

    /**
     * 设置返回监听
     *
     * @param adListenter 监听回调
     */
    public static void setKaPlayAdListener(KaPlayAdListenter adListenter) {
        // Replaces any earlier listener. Passing null silences all later callbacks.
        kaPlayAdListenter = adListenter;
    }
}
