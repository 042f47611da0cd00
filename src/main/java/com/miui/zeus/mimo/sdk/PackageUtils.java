/*
 * Chooses between two package names. altPackage is returned only when a flag read by reflection is
 * true and that package is installed; otherwise defaultPackage is returned. Because the flag is
 * checked first, the package manager is queried only when the flag is on.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import mimo_1011.strings.codec.StringDecoder;

public class PackageUtils {
    public static final String defaultPackage = StringDecoder.decode(new byte[]{}, "");
    public static final String altPackage = StringDecoder.decode(new byte[]{}, "");

    private PackageUtils() {
    }

    public static String getPackageName(Context context) {
        return (!isFeatureEnabled() || !isPackageInstalled(context, altPackage)) ? defaultPackage : altPackage;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName, 0);
        // A package counts as installed only when both the PackageInfo and its applicationInfo are
        // non-null.
        return (packageInfo == null || packageInfo.applicationInfo == null) ? false : true;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception unused) {
            return null;
        }
    }

    // Reads a static boolean field by reflection; any failure counts as disabled.
    private static boolean isFeatureEnabled() {
        try {
            Object value = Class.forName(StringDecoder.decode(new byte[]{}, "")).getField(StringDecoder.decode(new byte[]{}, "")).get(null);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            // A value that is not a Boolean, including null, also counts as disabled.
            return false;
        } catch (Exception unused) {
            return false;
        }
    }
}
