// Stand-in for MobTech's MobLink (com.mob.moblink): a scene, a page of the app with its parameters.
package com.mob.moblink;

import java.util.HashMap;

public class Scene {
    private String path;
    private HashMap<String, Object> params;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
