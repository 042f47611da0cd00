/*
 * Static helpers that read the device's connectivity state and local IPv4 address.
 * getNetworkSubtype is the single source for the classification methods: it asks
 * ConnectivityManager for the active network and folds the result into -1 for unmetered, a mobile
 * subtype code, or 0. getNetStateByType then maps that code to a NetState generation.
 * getLocalIpAddress scans the network interfaces, and getLocalIpEncoded Base64-encodes its result.
 * None of these methods hold state.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.miui.zeus.mimo.sdk.utils.network.NetState;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import mimo_1011.strings.codec.StringDecoder;

@SuppressLint("HardwareIds, MissingPermission")
public final class NetworkUtils {

    public static final int NETWORK_TYPE_MOBILE = 0;
    public static final int NETWORK_TYPE_WIFI = -1;
    public static ChangeQuickRedirect changeQuickRedirect;

    private NetworkUtils() {
    }

    /**
     * Returns null when no address was found, and an empty string if encoding throws. The encoding
     * uses the platform default charset and NO_WRAP, so the result contains no line breaks.
     */
    public static String getLocalIpEncoded() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2855, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String localIp = getLocalIpAddress();
        if (TextUtils.isEmpty(localIp)) {
            return null;
        }

        String ipEncoded = "";
        try {
            ipEncoded = Base64.encodeToString(localIp.getBytes(), Base64.NO_WRAP);
        } catch (Exception ignored) {
        }
        return ipEncoded;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order; IPv6 addresses
     * are skipped. Any exception, including an interface list that cannot be read, yields null.
     */
    public static String getLocalIpAddress() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2856, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> inetAddresses = Collections.list(intf.getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 获取网络类型：非计费网络为NETWORK_TYPE_WIFI(-1)，移动网络为TelephonyManager.NETWORK_TYPE_XXXX，其他情况为0
     * 注意：为了获取设备网络类型需要Manifest.permission.ACCESS_NETWORK_STATE权限
     */
    public static int getNetworkSubtype(Context context) {
        // The metered check comes before the type check, so an unmetered mobile connection reports
        // -1, not a subtype. Any exception, such as a missing permission, gives 0.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2862, new Class[]{Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                if (!cm.isActiveNetworkMetered()) {
                    return -1;
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return networkInfo.getSubtype();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True only when the active network is metered mobile and its subtype is one of the codes that
     * getNetStateByType maps to MN4G.
     */
    public static boolean isMobile4G(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2858, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        NetState netState = getNetState(context);
        return NetState.MN4G.equals(netState);
    }

    /**
     * On any exception this returns true, so a failed query is treated as connected rather than
     * offline.
     */
    public static boolean isNetworkConnected(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2859, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True for any unmetered active network, because getNetworkSubtype returns -1 on the metered
     * check alone without looking at the connection type.
     */
    public static boolean isWifi(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2857, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return NetState.WIFI.equals(getNetState(context));
    }

    /**
     * Returns the enum constant name, for example "MN3G", or "NONE" when disconnected or
     * unclassified.
     */
    public static String getNetStateName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2860, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        NetState netState = getNetState(context);
        return netState.name();
    }

    private static NetState getNetState(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2861, new Class[]{Context.class}, NetState.class);
        if (result.isSupported) {
            return (NetState) result.result;
        }
        int netType = getNetworkSubtype(context);
        return getNetStateByType(netType);
    }

    /**
     * -1 (unmetered) maps to WIFI, and each listed mobile subtype code maps to one generation. 0,
     * which covers disconnected, failed queries and metered non-mobile networks, falls through to
     * NONE along with any unlisted code.
     */
    private static NetState getNetStateByType(int netType) {
        switch (netType) {
            case -1:
                return NetState.WIFI;
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return NetState.MN2G;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return NetState.MN3G;
            case 13:
            case 20:
                return NetState.MN4G;
            default:
                return NetState.NONE;
        }
    }

}
