/*
 * Static Android helpers for the ad flow: they set up a WebView with scripts, DOM storage, app
 * cache and a bridge to the hosting activity, change status-bar appearance according to API level,
 * read device identifiers and screen metrics, check installed packages, open links, and give debug
 * toasts and logs. Device identifiers come from telephony calls up to Android 9 and from a stored
 * oaid string after that. The readers return an empty string when a permission is denied or a
 * reflected method is missing. The toast and log helpers read KaPlayUtils' static config, so
 * KaPlayUtils.init must run before either is called.
 */
package com.yt.kaplay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.yt.kaplay.okhttp.KaPlayConstant;

import java.lang.reflect.Method;
import java.util.List;

public class AdSystemUtils {
    /**
     * Turns on JavaScript, DOM storage and the app cache under the app's cache directory, and
     * stops loads from using the HTTP cache. The passed activity is exposed to page scripts as
     * "android", so its JavaScript-interface methods can be called from the loaded page.
     */
    public static void setWebView(WebView mWebView, Activity context) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);        //设置webview推荐使用的窗口。设置为true
        webSettings.setLoadWithOverviewMode(true);    //自适应屏幕
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //开启DomStorage缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8); //  缓存最多可以有8M  // 设置appcache缓存文件的最大尺寸
        final String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath); //  设置appcache的缓存路径
        webSettings.setAllowFileAccess(true); //  设置允许访问文件数据
        webSettings.setAppCacheEnabled(true);//开启Application Cache功能
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebView.addJavascriptInterface(context, "android");

    }

    /**
     * 设置透明沉浸式状态栏
     *
     * @param activity
     */
    public static void fitSystemBar(Activity activity) {
        // Android 6.0以下不支持将状态栏icon着色为黑色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        final Window window = activity.getWindow();

        // Layout-fullscreen together with layout-stable lets content draw behind the status bar
        // with stable insets. The light-status-bar flag makes the icons dark so they stay visible
        // on the transparent bar.
        final int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(option);
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the translucent-status flag is cleared, so both steps must come before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * A dark value of true means dark icons: it sets the light-status-bar appearance, and false
     * clears it. From API 31 on this uses WindowInsetsController; on API 23 through 30 it toggles
     * the same bit in the decor view's legacy flags.
     */
    public static void lightStatusBar(Activity activity, boolean dark) {
        // Android 6.0以下不支持将状态栏icon着色为黑色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // android 11.0 以上
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            final Window window = activity.getWindow();
            // Only this path also lets content extend behind the system bars; the legacy path
            // leaves the layout as it is.
            window.setDecorFitsSystemWindows(false);

            final WindowInsetsController wic = window.getInsetsController();
            // setSystemBarsAppearance(value, mask) changes only the bits named in the mask, so
            // passing 0 with the same mask clears the flag and leaves the other appearance bits as
            // they were.
            if (dark) {
                wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            } else {
                wic.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
            return;
        }
        final View view = activity.getWindow().getDecorView();

        // Reading the flags, changing them and writing them back keeps the other visibility flags
        // already set, such as those from fitSystemBar.
        int vis = view.getSystemUiVisibility();
        if (dark) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        view.setSystemUiVisibility(vis);
    }

    /**
     * Up to Android 9 this returns the telephony device id. From Android 10 on it returns the oaid
     * kept in the SP_CONTACT preferences, or "" when none was stored there.
     */
    public static String getDeviceId(Context context) {
        //oaid
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // Without the phone-state permission there is no id: "", as getIMEI gives.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getDeviceId();
            } catch (SecurityException e) {
                return "";
            }
        }
        SharedPreferences msgPref = context.getSharedPreferences(KaPlayConstant.SP_CONTACT, Context.MODE_PRIVATE);
        return msgPref.getString("oaid", "");
    }

    public static String getXwdeviceid(Context context) {
        // Joins the IMEIs of slots 0 and 1 and the MEID with commas. When every lookup fails the
        // result is ",,", which is not empty.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return getIMEI(context, 0) + "," + getIMEI(context, 1) + "," + getMEID(context);
        }
        return getDeviceId(context);
    }

    /**
     * android9 及以前 获取IMEI
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context, int slotID) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei(int) is found by reflection at run time. Any exception, including a missing
            // method or a SecurityException wrapped by invoke, returns "".
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            return (String) method.invoke(telephonyManager, slotID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMEID(Context context) {
        String meid = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Method method = null;
        try {
            // getDeclaredMethod finds only a getMeid declared on the runtime class itself, not an
            // inherited one. If it is missing, throws or returns null, meid stays "".
            method = tm.getClass().getDeclaredMethod("getMeid");
            String result = (String) method.invoke(tm);
            if (result != null) {
                meid = result;
            }
        } catch (Throwable e) {
        }
        return meid;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        // The width comes from the current display metrics in pixels; a null context gives 0.
        if (null != context) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return 屏幕高度
     */
    public static int getScreenHeigth(Context context) {
        int screenHeight = 0;
        // Same as getScreenWidth but for height: pixels from the display metrics, or 0 for a null
        // context.
        if (null != context) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }


    /**
     * 获取状态栏的高度
     *
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the framework has no status_bar_height dimension, and then
        // the height stays 0.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    public static boolean isAppInstalled(Context context, String packname) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // A linear scan over every package the manager returns, matching packageName exactly. A
        // null packname never matches, so the result is false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packname)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void openWeb(Context context, String realUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(realUrl));
        // resolveActivity first checks that some app handles the VIEW intent, because without a
        // handler startActivity would throw. The chooser lets the user pick a browser each time.
        // If no handler is found, the toast appears only in debug mode.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            AdSystemUtils
                    .toast("链接异常!");
        }
    }

    public static void openSystemWeb(Context context, String realUrl) {
        // Unlike openWeb, there is no handler check and no chooser, so a URI that no app handles
        // makes startActivity throw.
        Uri uri = Uri.parse(realUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static void toast(String msg) {
        // The toast shows only when the config's debug flag is on and init has stored a context.
        // mKaPlayAdConfig itself is not null-checked.
        if (KaPlayUtils.mKaPlayAdConfig.getDebug()) {
            if (KaPlayUtils.mContext != null) Toast.makeText(KaPlayUtils.mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void d(String msg) {
        // Logs under the tag "kaPlay" with two leading spaces, and only in debug mode.
        if (KaPlayUtils.mKaPlayAdConfig.getDebug()) {
            Log.d("kaPlay", "  " + msg);
        }
    }

}
