// Stand-in for the GameLey ad SDK (com.alliance.ssp.ad): the events of a rewarded video.
package com.alliance.ssp.ad.api.reward;

import com.alliance.ssp.ad.bean.RewardInfo;

public interface SARewardVideoAdInteractionListener {
    void onAdShow();

    void onAdClose();

    void onAdClick();

    void onRewardVerify(RewardInfo rewardInfo);

    void onVideoComplete();

    void onVideoError();
}
