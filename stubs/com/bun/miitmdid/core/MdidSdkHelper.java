// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the certificate, then the ids. The ids are made
// from the device (its Android id and build fingerprint) and the app; they reach the listener on the
// main thread after InitSdk returns 1008614 (result delayed). Without a certificate InitSdk returns
// 1008616 and calls nobody.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_DELAY = 1008614;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static boolean certInit;

    public static boolean InitCert(Context context, String cert) {
        certInit = cert != null && !cert.trim().isEmpty();
        return certInit;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return InitSdk(context, isLogOn, true, true, true, listener);
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean oaid, boolean vaid, boolean aaid,
                              final IIdentifierListener listener) {
        if (!certInit) {
            return INIT_ERROR_CERT_ERROR;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.FINGERPRINT;
        final IdSupplierImpl supplier = new IdSupplierImpl(
                oaid ? id("oaid", device) : "",
                vaid ? id("vaid", device + context.getPackageName()) : "",
                aaid ? id("aaid", device + context.getPackageName()) : "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSupport(supplier);
                listener.OnSupport(supplier.isSupported(), supplier);
            }
        });
        return INIT_INFO_RESULT_DELAY;
    }

    private static String id(String kind, String source) {
        return UUID.nameUUIDFromBytes((kind + source).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
