// Stand-in for MobTech's MobLink (com.mob.moblink): the app's part in restoring a scene.
package com.mob.moblink;

import android.app.Activity;

public interface RestoreSceneListener {
    Class<? extends Activity> willRestoreScene(Scene scene);

    void completeRestore(Scene scene);

    void notFoundScene(Scene scene);
}
