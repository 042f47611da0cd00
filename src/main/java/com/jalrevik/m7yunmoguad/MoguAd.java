/*
 * Exposes two JS methods for the Moku task SDK. getOaid checks the certificate and Android
 * version, then uses MiitHelper to fetch the OAID and saves it in two SharedPreferences files.
 * open reads the saved OAID back from the Constant file and starts the SDK with it, together with
 * the configured appId and appSecret and the userId and deviceId from JS. Call getOaid first, or
 * open passes a null oaid.
 */
package com.jalrevik.m7yunmoguad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class MoguAd extends UZModule {

    public MoguAd(UZWebView uzWebView) {
        super(uzWebView);
    }

    public void jsmethod_getOaid(final UZModuleContext uzModuleContext) {
        // Loaded before MiitHelper touches the identifier SDK; it runs on every call, even on the
        // early error branches.
        System.loadLibrary("msaoaidsec");
        String certContent = uzModuleContext.optString("certContent");
        Log.v("getOaid", "certContent:"+certContent);
        // Every outcome, errors included, goes to the success callback with a status field, so JS
        // must check status instead of relying on the error callback.
        if(TextUtils.isEmpty(certContent)) {
            JSONObject res = new JSONObject();
            try {
                res.put("status", "error");
                res.put("code", 0);
                res.put("message", "证书不能为空");
                uzModuleContext.success(res);
            }catch (Exception e){ e.printStackTrace(); }
        }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void onIdsValid(String oaid) {
                        // An empty OAID sends nothing back to JS.
                        if (!TextUtils.isEmpty(oaid)) {
                            // 保存 oaid
                            SharedPreferences.Editor edit = activity().getApplicationContext().getSharedPreferences("Constant", Context.MODE_PRIVATE).edit();
                            edit.putString("oaid", oaid);
                            edit.commit();
                            SharedPreferences.Editor kaplayEdit = activity().getApplicationContext().getSharedPreferences("kaplay_constant", Context.MODE_PRIVATE).edit();
                            kaplayEdit.putString("oaid", oaid);
                            kaplayEdit.commit();
                            JSONObject res = new JSONObject();
                            try {
                                res.put("status", "success");
                                res.put("oaid", oaid);
                                uzModuleContext.success(res);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        JSONObject res = new JSONObject();
                        try {
                            res.put("status", "error");
                            res.put("code", 0);
                            res.put("message", message);
                            uzModuleContext.success(res);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
                Context context = activity().getApplicationContext();
                miitHelper.getDeviceIds(context, certContent);
            }catch (Exception e){ e.printStackTrace(); }
        }else {
            JSONObject res = new JSONObject();
            try {
                res.put("status", "error");
                res.put("code", 0);
                res.put("message", "安卓10或以上才可以获取oaid");
                uzModuleContext.success(res);
            }catch (Exception e){ e.printStackTrace(); }
        }
    }

    public void jsmethod_open(final UZModuleContext uzModuleContext) {
        String appId = getFeatureValue("m7yunMoguAd", "appId");
        String appSecret = getFeatureValue("m7yunMoguAd", "appSecret");
        String userId = uzModuleContext.optString("userId");
        String deviceId = uzModuleContext.optString("deviceId");
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Constant", Context.MODE_PRIVATE);
        // Null when getOaid has never stored a value.
        String oaid = sharedPreferences.getString("oaid",null);
        Log.v("m7yunMoguAd", "oaid"+oaid);
        MokuOptions options = new MokuOptions();
        options.putString("userId", userId);//设置用户id
        options.putString("appId", appId);//设置appId
        options.putString("appSecret", appSecret);//设置appSecret
        options.putString("oaid", oaid);
        options.putString("imei", deviceId);
        options.putInteger("cutInType", 0);
        options.putString("titleText", "任务赚");//标题

        try {
            // Startup failures are only printed; open sends no result to JS in any case.
            MokuHelper.startSdk(mContext, options);
        } catch (MokuException e) {
            e.printStackTrace();
        }
    }
}
