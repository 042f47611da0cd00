// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): the answer of a rewarded video's load.
package com.alliance.ssp.ad.api.reward;

public interface SARewardVideoAdLoadListener {
    void onRewardVideoAdLoad(SARewardVideoAd ad);

    void onResourceLoad();

    void onError(int code, String msg);
}
