// Stand-in for DCloud's uni-ad core (io.dcloud.ad): fetches the ad configuration. In place of DCloud's server it serves uniad_config.json, which
// lies beside this file; it applies it, keeps it for the next start (uniadJSON_key), then reports done.
package io.dcloud.ad;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import io.dcloud.adnative.store.ConfigManager;

public class ConfigLoader implements Runnable {
    private final Context context;
    private final ConfigManager.IConfigUpdateListener listener;

    public ConfigLoader(Context context, ConfigManager.IConfigUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        String config;
        try (InputStream in = ConfigLoader.class.getResourceAsStream("uniad_config.json")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            listener.onException("the ad configuration could not be fetched: " + e);
            return;
        }
        if (ConfigManager.applyConfig(config)) {
            PrefsHelper.putString(context, "uniadJSON_key", config);
            listener.onDone();
        } else {
            listener.onException("the ad configuration is not valid");
        }
    }
}
