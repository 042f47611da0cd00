// Stand-in for ToBid / WindMill's custom-adapter side (com.windmill.sdk.custom): a rewarded video adapter.
package com.windmill.sdk.custom;

public abstract class WMCustomRewardAdapter extends WMCustomVideoAdapter {
    public final void callVideoAdReward(boolean rewarded) {
        report("callVideoAdReward", rewarded);
    }
}
