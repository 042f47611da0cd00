// Stand-in for MobTech's SMSSDK (cn.smssdk): sends a verification code to a phone number. A number
// that does not fit its zone (mainland China, zone 86: 11 digits starting with 1; elsewhere 5 to 15
// digits) fails with code 0 and the reason, as the service answers. Handlers hear the event on the
// main thread; they may unregister while it is delivered.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new ArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String template, String zone, String phone) {
        boolean valid = phone != null
                && ("86".equals(zone) ? phone.matches("1\\d{10}") : phone.matches("\\d{5,15}"));
        final int result = valid ? RESULT_COMPLETE : RESULT_ERROR;
        final Object data = valid ? Boolean.FALSE
                : new Throwable("{\"status\":603,\"detail\":\"手机号码格式错误: +" + zone + " " + phone + "\"}");
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler handler : new ArrayList<>(handlers)) {
                handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
            }
        });
    }
}
