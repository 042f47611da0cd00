// Stand-in for APICloud (com.uzmap.pkg): one script call of a module method: its arguments and its
// callback. A callback sent with the end flag is the last; the script hears nothing after it.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {
    private final JSONObject args;
    private final Callback callback;
    private boolean ended;

    public interface Callback {
        void onCallback(JSONObject ret, JSONObject err, boolean end);
    }

    public UZModuleContext(JSONObject args, Callback callback) {
        this.args = args;
        this.callback = callback;
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public void success(JSONObject ret) {
        success(ret, true);
    }

    public void success(JSONObject ret, boolean end) {
        error(ret, null, end);
    }

    public synchronized void error(JSONObject ret, JSONObject err, boolean end) {
        if (!ended) {
            ended = end;
            callback.onCallback(ret, err, end);
        }
    }
}
