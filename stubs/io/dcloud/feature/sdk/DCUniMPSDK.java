// Stand-in for DCloud's uni-MP SDK (io.dcloud.feature.sdk): runs uni mini-programs in the app. A
// mini-program is installed from its wgt (a zip holding manifest.json with its version's name and
// code) into the app's files; opened, it shows as its own screen (DCUniMPActivity) in its own task.
// The mini-program's own side, its script, is played by whoever sets scriptListener: it hears the
// events the app sends and the answers to its callbacks, and acts through sendNativeEvent,
// callModule and createComponent.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.dcloud.feature.sdk.Interface.IDCUniMPOnCapsuleCloseButtontCallBack;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

public class DCUniMPSDK {
    private static final DCUniMPSDK instance = new DCUniMPSDK();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** The mini-programs' script side. */
    public interface ScriptListener {
        void onEvent(String appId, String event, Object data);

        void onCallback(String appId, String name, Object data, boolean keepAlive);
    }

    public static volatile ScriptListener scriptListener;
    final Map<String, DCUniMPActivity> screens = new HashMap<>();
    private final Map<String, UniModule> modules = new HashMap<>();
    private Context context;
    private IUniMPOnCloseCallBack closeCallBack;
    private IOnUniMPEventCallBack eventCallBack;
    private IDCUniMPOnCapsuleCloseButtontCallBack capsuleCallBack;

    public static DCUniMPSDK getInstance() {
        return instance;
    }

    /**
     * The config argument is ignored in this stub, so its capsule, menu font and background
     * settings have no effect, unlike the uni-MP SDK, which applies them to the mini-programs it
     * opens.
     */
    public void initialize(Context context, DCSDKInitConfig config) {
        this.context = context.getApplicationContext();
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    public void setCapsuleCloseButtonClickCallBack(IDCUniMPOnCapsuleCloseButtontCallBack callBack) {
        capsuleCallBack = callBack;
    }

    private File manifest(String appId) {
        return new File(context.getFilesDir(), "unimp/" + appId + "/manifest.json");
    }

    public boolean isExistsApp(String appId) {
        return manifest(appId).isFile();
    }

    /**
     * Only manifest.json is copied out of the wgt in this stub, unlike the uni-MP SDK, which
     * releases the whole package's files to the mini-program's run path.
     */
    public void releaseWgtToRunPath(final String appId, UniMPReleaseConfiguration configuration, final IUniMPReleaseCallBack callBack) {
        int code;
        Object data;
        File wgt = new File(configuration.wgtPath);
        if (!wgt.isFile()) {
            code = -1;
            data = "wgt does not exist: " + configuration.wgtPath;
        } else {
            try (ZipFile zip = new ZipFile(wgt)) {
                ZipEntry entry = zip.getEntry("manifest.json");
                if (entry == null) {
                    throw new IOException("no manifest.json in " + configuration.wgtPath);
                }
                manifest(appId).getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); FileOutputStream out = new FileOutputStream(manifest(appId))) {
                    in.transferTo(out);
                }
                code = 1;
                data = appId;
            } catch (IOException e) {
                code = -2;
                data = e.getMessage();
            }
        }
        final int answer = code;
        final Object answerData = data;
        main.post(() -> callBack.onCallBack(answer, answerData));
    }

    public org.json.JSONObject getAppVersionInfo(String appId) {
        try {
            org.json.JSONObject version = new org.json.JSONObject(
                    new String(Files.readAllBytes(manifest(appId).toPath()), StandardCharsets.UTF_8)).getJSONObject("version");
            return new org.json.JSONObject().put("name", version.getString("name")).put("code", version.getString("code"));
        } catch (Exception e) {
            return null;
        }
    }

    public IUniMP openUniMP(Context from, final String appId, UniMPOpenConfiguration configuration) throws Exception {
        if (context == null) {
            throw new Exception("the uni-MP SDK is not initialised");
        }
        if (!isExistsApp(appId)) {
            throw new Exception(appId + " is not installed");
        }
        Intent intent = new Intent(from, DCUniMPActivity.class).putExtra("appId", appId).putExtra("path", configuration.path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
        return new IUniMP() {
            @Override
            public String getAppid() {
                return appId;
            }

            @Override
            public boolean sendUniMPEvent(String event, Object data) {
                ScriptListener listener = scriptListener;
                if (listener != null) {
                    listener.onEvent(appId, event, data);
                }
                return true;
            }

            @Override
            public boolean closeUniMP() {
                DCUniMPActivity screen = screens.get(appId);
                if (screen != null) {
                    screen.finish();
                }
                main.post(() -> closeCallBack.onClose(appId));
                return true;
            }
        };
    }

    /** Starts an activity in the mini-program's task, from its screen. */
    public void startActivityForUniMPTask(String appId, Intent intent) {
        Activity screen = screens.get(appId);
        if (screen != null) {
            screen.startActivity(intent);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    void capsuleCloseClicked(String appId) {
        capsuleCallBack.closeButtonClicked(appId);
    }

    // ---- what a mini-program does ----

    /** The mini-program sends the app an event; the app answers on its callback. */
    public void sendNativeEvent(final String appId, final String event, Object data) {
        eventCallBack.onUniMPEventReceive(appId, event, data, new DCUniMPJSCallback() {
            private boolean done;

            @Override
            public void invoke(Object answer) {
                answer(answer, false);
            }

            @Override
            public void invokeAndKeepAlive(Object answer) {
                answer(answer, true);
            }

            private void answer(Object answer, boolean keepAlive) {
                ScriptListener listener = scriptListener;
                if (!done && listener != null) {
                    done = !keepAlive;
                    listener.onCallback(appId, event, answer, keepAlive);
                }
            }
        });
    }

    private UniSDKInstance uniInstance(String appId) {
        return new UniSDKInstance(screens.get(appId), appId);
    }

    /** The mini-program calls a registered module's method (one module object per mini-program). */
    public void callModule(final String appId, final String module, final String method, JSONObject args) throws Exception {
        UniModule target = modules.get(appId + "/" + module);
        if (target == null) {
            target = WXSDKEngine.getModule(module).getDeclaredConstructor().newInstance();
            target.mUniSDKInstance = uniInstance(appId);
            modules.put(appId + "/" + module, target);
        }
        Method call = target.getClass().getMethod(method, JSONObject.class, UniJSCallback.class);
        if (!call.isAnnotationPresent(UniJSMethod.class)) {
            throw new NoSuchMethodException(module + "." + method + " is not a UniJSMethod");
        }
        call.invoke(target, args, new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                scriptListener.onCallback(appId, module + "." + method, data, false);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                scriptListener.onCallback(appId, module + "." + method, data, true);
            }
        });
    }

    /** The mini-program places a registered component in its page, with these properties. */
    public UniComponent<?> createComponent(String appId, String name, JSONObject props) throws Exception {
        UniComponent<?> component = WXSDKEngine.getComponent(name).getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(uniInstance(appId), null, new AbsComponentData());
        screens.get(appId).page.addView(component.getHostView());
        for (Method setter : component.getClass().getMethods()) {
            UniComponentProp prop = setter.getAnnotation(UniComponentProp.class);
            if (prop != null && props.containsKey(prop.name())) {
                setter.invoke(component, props.getObject(prop.name(), setter.getParameterTypes()[0]));
            }
        }
        return component;
    }
}
