// Stand-in for DCloud's uni-ad core (io.dcloud.ad): applies the configuration kept from the last fetch.
package io.dcloud.ad;

import android.content.Context;

import io.dcloud.adnative.store.ConfigManager;

public class LocalConfigStore implements Runnable {
    private final Context context;

    public LocalConfigStore(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ConfigManager.applyConfig(PrefsHelper.getString(context, "uniadJSON_key"));
    }
}
