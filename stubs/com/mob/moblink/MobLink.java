// Stand-in for MobTech's MobLink (com.mob.moblink): MobIDs for scenes, and scenes restored when a
// link opens the app. A MobID is made from its scene (path and parameters); a scene without a path
// has none. A link's scene goes to the restore listener, whose screen then opens.
package com.mob.moblink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.UUID;

public class MobLink {
    private static RestoreSceneListener restoreSceneListener;

    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        restoreSceneListener = listener;
    }

    public static void getMobID(Scene scene, final ActionListener<String> listener) {
        final String path = scene.getPath();
        final String source = path + new TreeMap<>(scene.getParams() == null ? new HashMap<>() : scene.getParams());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (path == null || path.isEmpty()) {
                listener.onError(new Throwable("scene has no path"));
            } else {
                long bits = UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
                listener.onResult(Long.toString(bits & 0xffffffffL, 36));
            }
        });
    }

    /** A link with this scene opened the app. */
    public static void openLink(String path, HashMap<String, Object> params) {
        Scene scene = new Scene();
        scene.setPath(path);
        scene.setParams(params);
        RestoreSceneListener listener = restoreSceneListener;
        if (listener == null) {
            return;
        }
        Class<? extends Activity> screen = listener.willRestoreScene(scene);
        if (screen == null) {
            listener.notFoundScene(scene);
            return;
        }
        Context context = MobSDK.getContext();
        context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("moblink_path", path));
        listener.completeRestore(scene);
    }
}
