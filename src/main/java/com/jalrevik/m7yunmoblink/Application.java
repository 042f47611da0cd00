/*
 * Registers a MobLink restore-scene listener when the host app is created. When MobLink restores a
 * scene, the listener passes it to MobLinkModule.sceneCallback, which either sends it to JS or
 * holds it until JS asks. The listener then returns EntranceActivity as the screen to open.
 */
package com.jalrevik.m7yunmoblink;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mob.moblink.MobLink;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class Application extends ApplicationDelegate {
    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        MobLink.setRestoreSceneListener(new SceneListener());
        Log.v("m7yunMobLink","setRestoreSceneListener");
    }

    class SceneListener implements RestoreSceneListener {
        @Override
        public Class<? extends Activity> willRestoreScene(Scene scene) {
            Log.v("m7yunMobLink","willRestoreScene");
            MobLinkModule.sceneCallback(scene);
            return EntranceActivity.class;
        }

        @Override
        public void completeRestore(Scene scene) {
            Log.v("m7yunMobLink","completeRestore");
        }

        @Override
        public void notFoundScene(Scene scene) {
            Log.v("m7yunMobLink","notFoundScene");
        }
    }
}
