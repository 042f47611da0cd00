/*
 * Bridges MobLink to JS. getMobId builds a Scene from a path and a JSON params string and returns
 * the MobID that MobLink gives for it. restoreScene and sceneCallback pass an incoming scene to
 * JS. The two static fields are shared with the app-level restore listener, so whichever arrives
 * second, the scene or the JS callback, triggers delivery.
 */
package com.jalrevik.m7yunmoblink;

import android.util.Log;

import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.tools.utils.Hashon;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobLinkModule extends UZModule {

    /**
     * Static so the restore listener, which has no module instance, can reach the callback that
     * restoreScene last registered.
     */
    public static UZModuleContext moduleContext = null;
    public static Scene scene = null;

    public MobLinkModule(UZWebView uzWebView) {
        super(uzWebView);
    }

    public void jsmethod_getMobId(final UZModuleContext moduleContext){
        Log.v("m7yunMobLink","getMobId");
        String path = moduleContext.optString("path");
        String params = moduleContext.optString("params");

        Scene scene = new Scene();
        Hashon hashon = new Hashon();
        HashMap paramsMap = hashon.fromJson(params);
        scene.setPath(path);
        scene.setParams(paramsMap);
        MobLink.getMobID(scene, new ActionListener<String>() {
            @Override
            public void onResult(String mobId) {
                //成功获取MobID
                Log.v("m7yunMobLink","MobId"+mobId);
                JSONObject ret = new JSONObject();
                try {
                    ret.put("mobid",mobId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,true);
            }
            @Override
            public void onError(Throwable throwable) {
                //获取失败
                Log.v("m7yunMobLink","error："+throwable.getMessage());
                JSONObject ret = new JSONObject();
                try {
                    ret.put("code","-1");
                    ret.put("userInfo",throwable.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.error(null,ret,true);
            }
        });
    }

    /**
     * Stores the JS callback, replacing any earlier one, then sends a scene that arrived before JS
     * was ready; with no scene pending, nothing is sent yet.
     */
    public synchronized void jsmethod_restoreScene(UZModuleContext uzModuleContext) {
        this.moduleContext = uzModuleContext;
        sceneCallback(scene);
    }

    public static void sceneCallback(Scene scene) {
        if(scene!=null&&moduleContext!=null) {
            try {
                JSONObject sceneJson = new JSONObject();
                sceneJson.put("path", scene.getPath());
                Hashon hashon = new Hashon();
                sceneJson.put("params", new JSONObject(hashon.fromHashMap(scene.getParams())));
                // false keeps the JS callback registered, so a later restored scene can reach JS
                // through the same context.
                moduleContext.success(sceneJson, false);
                // Cleared after delivery so a later restoreScene call does not send the same scene
                // again.
                MobLinkModule.scene = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // With no callback yet, the scene is kept for restoreScene, for example when a link
            // opens the app before the page calls restoreScene; a null scene just writes null
            // here.
            MobLinkModule.scene = scene;
        }
    }
}
