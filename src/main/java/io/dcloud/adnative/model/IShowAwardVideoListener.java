/*
 * Callbacks for showing a rewarded video; display reports an app id, and overall failure has its
 * own callback.
 */
package io.dcloud.adnative.model;

public interface IShowAwardVideoListener {

	void onRewardGet();

	void onSkipVideo();

	void onError(int err, String errMsg);

	void onHandleClose();

	void onADClick();

	void onADShow(String appid);

	void onVideoComplete();

	void onAllFail();
}
