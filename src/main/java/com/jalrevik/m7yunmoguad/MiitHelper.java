/*
 * Fetches the device OAID through the miitmdid SDK and reports it, or an error message, to an
 * AppIdsUpdater. getDeviceIds loads the certificate once, sets a timeout, then starts the SDK with
 * this object as its listener. The OAID arrives later in onSupport.
 */
package com.jalrevik.m7yunmoguad;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);

        void onError(String message);
    }

    private boolean isCertInit = false;
    private AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater callback) {
        listener = callback;
    }

    public void getDeviceIds(Context cxt,String cert) {

        // The certificate is loaded at most once per instance. A failure is reported but the SDK
        // is still started, so the caller can get a second error from the code checks below.
        if (!isCertInit) {
            try {
                isCertInit = MdidSdkHelper.InitCert(cxt, cert);
            } catch (Error error) {
                error.printStackTrace();
            }
            if(!isCertInit){
                if (listener !=null){
                    listener.onError("证书初始化失败");
                }
            }
        }
        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error error) {
            error.printStackTrace();
        }

        // CallFromReflect
        int errCode = CallFromReflect(cxt);
        // Only these codes produce an error message. Any other code, including success, is just
        // logged, and the result is left to onSupport.
        if (errCode == MdidSdkHelper.INIT_ERROR_CERT_ERROR) {
            if (listener !=null){
                listener.onError("证书未初始化或证书无效");
            }
        }
        else if (errCode == 1008612) {
            if (listener !=null){
                listener.onError("不支持的设备");
            }
        } else if (errCode == 1008613) {
            if (listener !=null){
                listener.onError("加载配置文件出错");
            }
        } else if (errCode == 1008611) {
            if (listener !=null){
                listener.onError("不支持的设备厂商");
            }
        } else if (errCode == 1008615) {
            if (listener !=null){
                listener.onError("sdk调用出错");
            }
        }

        Log.v("MiitHelper", "return value: " + String.valueOf(errCode));
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void onSupport(IdSupplier supplier) {

        // A null or unsupported supplier returns without calling the listener, so the caller gets
        // no reply in that case.
        if (supplier == null) {
            return;
        }

        if (supplier.isSupported()){
            String oaid = getOAID(supplier);
            if (listener != null){
                listener.onIdsValid(oaid);
            }
        }
    }

    public String getOAID(IdSupplier supplier) {
        return  supplier.getOAID();
    }
}
