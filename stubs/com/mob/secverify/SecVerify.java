// Stand-in for MobTech's SecVerify (com.mob.secverify): one-tap login with the phone's number. The
// SIM's operator (China Mobile, Unicom or Telecom) answers a pre-verification in 1 s, so a timeout
// below that fails, as does a phone without such a SIM. verify opens the login page (AuthPageActivity),
// where the user logs in, picks another way, or cancels.
package com.mob.secverify;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.ui.AuthPageActivity;

import java.util.UUID;

public class SecVerify {
    static final int OPERATOR_MILLIS = 1000;
    private static int timeoutMillis = 4000;
    private static UiSettings uiSettings = new UiSettings();
    private static VerifyCallback pending;

    public static void setTimeOut(int millis) {
        timeoutMillis = millis;
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void preVerify(final PreVerifyCallback callback) {
        final VerifyException failure = check();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                callback.onFailure(failure);
            } else {
                callback.onComplete(null);
            }
        });
    }

    public static void verify(final VerifyCallback callback) {
        final VerifyException failure = check();
        if (failure != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(failure));
            return;
        }
        pending = callback;
        Context context = MobSDK.getContext();
        Intent page = new Intent(context, AuthPageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("operator", operator())
                .putExtra("agreement", uiSettings.agreementTextStart + uiSettings.agreementName1 + "(" + uiSettings.agreementUrl1 + ")"
                        + uiSettings.agreementName2 + "(" + uiSettings.agreementUrl2 + ")" + uiSettings.agreementTextEnd);
        context.startActivity(page);
    }

    /** What the user chose on the login page: "login", "other" or "cancel". */
    public static void onPageAction(String action) {
        VerifyCallback callback = pending;
        pending = null;
        if (callback == null) {
            return;
        }
        if ("login".equals(action)) {
            String operator = operator();
            // The tokens come from random UUIDs made on the device, and the operator is read from
            // the SIM's code; in MobTech's SecVerify the tokens of a login come from the
            // operator's server.
            callback.onComplete(new VerifyResult(UUID.randomUUID().toString(),
                    operator + ":" + UUID.randomUUID().toString().replace("-", ""), operator));
        } else if ("other".equals(action)) {
            callback.onOtherLogin();
        } else {
            callback.onUserCanceled();
        }
    }

    private static VerifyException check() {
        if (operator() == null) {
            return new VerifyException(6119001, "no China Mobile, Unicom or Telecom SIM");
        }
        // The timeout is only compared with the fixed OPERATOR_MILLIS of 1000, and no request is
        // made or timed. For example, 900 always fails and 1000 or more never times out, while
        // SecVerify itself waits on the operator for up to the timeout set.
        if (timeoutMillis < OPERATOR_MILLIS) {
            return new VerifyException(6119002, "pre-verification timed out after " + timeoutMillis + " ms");
        }
        return null;
    }

    private static String operator() {
        TelephonyManager telephony = (TelephonyManager) MobSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = telephony.getSimOperator();
        if (mccMnc == null) {
            return null;
        } else if (mccMnc.matches("4600[0247]|46008")) {
            return "CMCC";
        } else if (mccMnc.matches("4600[169]")) {
            return "CUCC";
        } else if (mccMnc.matches("4600[35]|46011")) {
            return "CTCC";
        }
        return null;
    }
}
