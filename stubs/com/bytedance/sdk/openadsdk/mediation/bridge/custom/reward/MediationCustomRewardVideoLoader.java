// Stand-in for GroMore's custom-adapter bridge (com.bytedance.sdk.openadsdk.mediation): a rewarded video adapter.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

public abstract class MediationCustomRewardVideoLoader extends MediationCustomLoader {
    public abstract void showAd(Activity activity);

    /**
     * GroMore reports these events to its mediation core; this stub passes them only to
     * MediationBridge.listener, if one is set.
     */
    public final void callRewardVideoAdShow() {
        report("callRewardVideoAdShow");
    }

    public final void callRewardVideoAdClick() {
        report("callRewardVideoAdClick");
    }

    public final void callRewardVideoAdClosed() {
        report("callRewardVideoAdClosed");
    }

    public final void callRewardVideoComplete() {
        report("callRewardVideoComplete");
    }

    public final void callRewardVideoError() {
        report("callRewardVideoError");
    }

    public final void callRewardVideoSkippedVideo() {
        report("callRewardVideoSkippedVideo");
    }

    /** The core reads the reward item when it hears of it. */
    public final void callRewardVideoRewardVerify(MediationRewardItem item) {
        report("callRewardVideoRewardVerify", item.rewardVerify(), item.getAmount(), item.getRewardName());
    }
}
