// Stand-in for DCloud's uni-ad core (io.dcloud.ad): the daily pull of each enabled provider's own settings.
package io.dcloud.ad;

import android.content.Context;

import io.dcloud.adnative.feature.AbsFeature;
import io.dcloud.adnative.feature.FeatureManager;

public class ConfigPullTask implements FeatureManager.FeatureCallback {
    private final Context context;

    public ConfigPullTask(Context context) {
        this.context = context;
    }

    @Override
    public void onFeature(AbsFeature feature) {
        feature.refreshConfig(context);
    }
}
