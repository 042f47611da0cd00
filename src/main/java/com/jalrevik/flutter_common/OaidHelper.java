/*
 * Fetches the OAID through the MdidSdkHelper SDK and reports one string to an AppIdsUpdater: the
 * OAID, or an "error: ..." text. getDeviceIds first initialises the certificate once per instance,
 * then starts the SDK with this object as listener. The SDK calls onSupport, or for some return
 * codes it is called directly, and onSupport hands the OAID to the updater.
 */
package com.jalrevik.flutter_common;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

/**
 * 获取oaid
 */

public class OaidHelper implements IIdentifierListener {
    /**
     * Per instance; FlutterCommonPlugin builds a new helper for each call, so cert init runs every
     * time there.
     */
    private boolean isCertInit = false;
    public boolean isSDKLogOn = true;
    private final AppIdsUpdater appIdsUpdater;
    private String cert;
    public interface AppIdsUpdater {
        /**
         * 获取得到oaid
         */
        void onIdsValid(String oaid);
    }

    public OaidHelper(AppIdsUpdater appIdsUpdater, String cert) {
        this.appIdsUpdater = appIdsUpdater;
        this.cert = cert;
    }

    /**
     * Requests all three identifiers, though only the OAID is passed on.
     */
    public void getDeviceIds(Context cxt) {
        getDeviceIds(cxt, true, true, true);
    }

    public void getDeviceIds(Context cxt, boolean oaid, boolean vaid, boolean aaid) {
        if (!isCertInit) {
            try {
                isCertInit = MdidSdkHelper.InitCert(cxt, cert);
            } catch (Error e) {
                appIdsUpdater.onIdsValid("error: cert init failed");
                e.printStackTrace();
                return;
            }
            if (!isCertInit) {
                appIdsUpdater.onIdsValid("error: cert init failed");
                return;
            }
        }
        int errCode = 0;
        try {
            // A failure to set the timeout is logged and ignored, so the SDK still starts.
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }
        try {
            // If InitSdk throws, errCode stays 0, so the report reads "error: 0" and none of the
            // codes below match.
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, oaid, vaid, aaid, this);
        } catch (Error e) {
            appIdsUpdater.onIdsValid("error: " + errCode);
            e.printStackTrace();
        }
        // For the listed codes onSupport is called at once with a new IdSupplierImpl; for other
        // codes the SDK's own callback is relied on.
        IdSupplier idSupplier = new IdSupplierImpl();
        if (errCode == MdidSdkHelper.INIT_ERROR_CERT_ERROR) {
            this.onSupport(idSupplier);
        } else if (errCode == 1008612) {
            this.onSupport(idSupplier);
        } else if (errCode == 1008613) {
            this.onSupport(idSupplier);
        } else if (errCode == 1008611) {
            this.onSupport(idSupplier);
        } else if (errCode == 1008615) {
            this.onSupport(idSupplier);
        }
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // Missing supplier or updater ends silently, so no result is reported.
        if (idSupplier == null) {
            return;
        }
        if (appIdsUpdater == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        appIdsUpdater.onIdsValid(oaid);
    }
}
