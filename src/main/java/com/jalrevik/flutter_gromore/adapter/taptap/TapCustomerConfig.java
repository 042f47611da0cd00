/*
 * Initializes the Tap ad SDK as a custom network inside the mediation SDK. initializeADN hands all
 * of its work to a pool thread. That thread reads the app label and copies the personalization
 * status and review flag from the extra map into instance fields. It then builds a TapAdConfig
 * whose privacy controller reads those fields, sends the personalization choice through updateData
 * and getData, initializes the SDK and reports success.
 */
package com.jalrevik.flutter_gromore.adapter.taptap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.jalrevik.flutter_gromore.utils.ThreadUtils;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdSdk;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance keeps personalAdStatus and isReview between calls, and each initializeADN run
 * overwrites them only for keys that are present in the map.
 */
public class TapCustomerConfig extends MediationCustomInitLoader {

    /**
     * Only this value limits personalization when updateData is called; any other parsed int
     * counts as allowed, so 2 is sent as "1", the same as 1.
     */
    public static final int PERSONALIZED_LIMIT_STATUS = 0;
    public static final int PERSONALIZED_ALLOW_STATUS = 1;
    /**
     * Key read from the init map. Its value is turned into a string and parsed as an int, so both
     * Integer 0 and the string "0" work.
     */
    public static final String PERSONAL_AD_STATUS_KEY = "persional_ad_status_key";
    /**
     * 个性化权限开关
     * 0:限制，1、允许
     */
    private int personalAdStatus = PERSONALIZED_ALLOW_STATUS;

    /**
     * 是否审核模式；审核模式下不允许获取应用列表
     */
    private boolean isReview = false;

    /**
     * ADN SDK 执行初始化操作，在线程池中执行
     *
     * @param context                 应用上下文
     * @param mediationCustomInitConfig 包含了ADN SDK 初始化的配置参数
     * @param map                     初始化附加参数，可包含个性化状态和审核模式开关
     */
    @Override
    public void initializeADN(Context context, MediationCustomInitConfig mediationCustomInitConfig, Map<String, Object> map) {

        // All init work runs on the pool rather than the caller's thread, so the success callback
        // comes from that pool thread.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                //获取APP名称
                String appName = "";
                // If the label lookup fails, the error is only logged; appName stays empty and is
                // still passed as the media name.
                try {
                    PackageManager packageManager = context.getPackageManager();
                    appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With a null map or missing keys, both fields keep their current values: allow
                // and false on the first init, or whatever an earlier call set.
                if (null != map) {
                    //判断设备是否允许使用个性化投放
                    if (map.containsKey(PERSONAL_AD_STATUS_KEY) && !TextUtils.isEmpty(map.get(PERSONAL_AD_STATUS_KEY).toString())) {
                        // Example: the value "0" sets PERSONALIZED_LIMIT_STATUS, so updateData
                        // later sends "0".
                        personalAdStatus = Integer.parseInt(map.get(PERSONAL_AD_STATUS_KEY).toString());
                    }
                    //判断是否审核模式
                    if(map.containsKey("isReview")){
                        // Boolean.parseBoolean is true only for "true", ignoring case; any other
                        // value, such as "1", sets false, so alist() returns true.
                        isReview = Boolean.parseBoolean(map.get("isReview").toString());
                    }
                }

                //这些参数在平台上都有可以申请
                TapAdConfig adSdkConfig = new TapAdConfig.Builder()
                        .withMediaId(Long.valueOf(mediationCustomInitConfig.getAppId())) //竖琴申请id
                        .withMediaName(appName)//竖琴申请名字
                        .withMediaKey(mediationCustomInitConfig.getAppKey())//竖琴申请key
                        .withMediaVersion("1") //游戏版本号，可自行定义
                        .enableDebug(false)
                        .withGameChannel("taptap")  //游戏渠道包名
                        .withCustomController(new TapAdCustomController() {
                            /**
                             * 是否允许 SDK 主动使用地理位置信息
                             *
                             * @return true可以获取，false禁止获取
                             */
                            @Override
                            public boolean isCanUseLocation() {
                                // Fixed answer. Together with the other isCanUse methods here, it
                                // allows location, phone state, Wi-Fi, external storage and
                                // Android ID without any condition.
                                return true;
                            }

                            /**
                             * 当{@link #isCanUseLocation()}=false时，可传入地理位置信息，研发可以提前获取位置信息，并通过该方法告知sdk
                             *
                             * @return 地理位置参数
                             */
                            @Override
                            public TapAdLocation getTapAdLocation() {
                                // Per the contract above, this is only the fallback for when
                                // location use is refused, which this controller never does.
                                return null;
                            }

                            /**
                             * 是否允许获取手机Imei
                             *
                             * @return true可以获取，false禁止获取
                             */
                            @Override
                            public boolean isCanUsePhoneState() {
                                return true;
                            }

                            /**
                             * 当{@link #isCanUsePhoneState()}=false时，传入手机IMEI
                             *
                             * @return imei值
                             */
                            @Override
                            public String getDevImei() {
                                // Empty IMEI; isCanUsePhoneState returns true, so this controller
                                // never selects this fallback.
                                return "";
                            }

                            /**
                             * 是否允许SDK主动使用ACCESS_WIFI_STATE权限
                             *
                             * @return true可以获取；false禁止获取。
                             */
                            @Override
                            public boolean isCanUseWifiState() {
                                return true;
                            }

                            /**
                             * 传入本地保存的oaid
                             *
                             * @return oaid值，没有时为空字符串
                             */
                            @Override
                            public String getDevOaid() {
                                // Reads the oaid saved under key "oaid" in the "Constant" shared
                                // preferences each time it is asked, and gives "" until that key
                                // is stored.
                                return context.getSharedPreferences("Constant", Context.MODE_PRIVATE).getString("oaid", "");
                            }

                            /**
                             * 是否允许SDK主动使用WRITE_EXTERNAL_STORAGE权限
                             *
                             * @return true可以获取；false禁止获取。
                             */
                            @Override
                            public boolean isCanUseWriteExternal() {
                                return true;
                            }

                            /**
                             * 允许SDK主动使用 AndroidID 的标识符
                             *
                             * @return true可以获取；false禁止获取。
                             */
                            @Override
                            public boolean isCanUseAndroidId() {
                                return true;
                            }

                            /**
                             * 是否允许应用列表
                             *
                             * @return true提供可主动获取，false提供为禁止主动获取。
                             */
                            @Override
                            public boolean alist() {
                                // Reads the field live through the outer instance, so review mode
                                // turns off app-list access, and a later init that changes
                                // isReview is seen here too.
                                return !isReview;
                            }
                        })
                        .build();

                //打开或者关闭广告个性化
                updateData(personalAdStatus == PERSONALIZED_LIMIT_STATUS ? "0" : "1");

                //ADN SDK 初始化
                TapAdSdk.init(context, adSdkConfig);
                // Success is signalled only after updateData and TapAdSdk.init have both returned
                // on the pool thread.
                callInitSuccess();
            }
        });
    }

    /**
     * 获取ADN SDK版本号
     *
     * @return 有gromore统一处理，无需传值，直接return null就行
     */
    @Override
    public String getNetworkSdkVersion() {
        return null;
    }


    /**
     * 用来更新广告个性化属性，这属于重要配置
     *
     * @param status 1 表示允许投放个性化广告; 0 表示限制投放个性化广告
     */
    private static void updateData(String status) {
        // Builds a separate config that carries only the data JSON and applies it with
        // updateAdConfig; initializeADN calls this before TapAdSdk.init.
        TapAdConfig config = new TapAdConfig.Builder()
                .withData(getData(status))
                .build();
        TapAdSdk.updateAdConfig(config);
    }

    /**
     * 获取个性化推送相关数据
     *
     * @param status 1 表示允许投放个性化广告; 0 表示限制投放个性化广告
     * @return 个性化信息，出错时为空字符串
     */
    private static String getData(String status) {
        // For status "1" the result is [{"name":"personal_ads_type","value":"1"}]. If building the
        // JSON throws, this empty starting value is returned, and updateData sends it as is.
        String data = "";
        try {
            JSONArray dataArr = new JSONArray();
            JSONObject obj = new JSONObject();
            // 设置数据类型的key
            obj.put("name", "personal_ads_type");
            //根据name的取值，设置相应字段值
            obj.put("value", status);
            dataArr.put(obj);
            data = dataArr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
