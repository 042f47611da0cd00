/*
 * Callbacks through which a preloaded rewarded video reports its reward, playback and user
 * actions.
 */
package io.dcloud.adnative.model;

public interface IPreloadAwardVideoListener {

	void onRewardGet();

	void onSkipVideo();

	void onError(int err, String errMsg);

	void onHandleClose();

	void onADClick();

	void onADShow();

	void onVideoComplete();
}
