/*
 * Callbacks for a full-screen video: start with app id, skip, click, close, errors and overall
 * failure.
 */
package io.dcloud.adnative.model;

public interface IShowFullScreenVideoListener {
	void onSkippedVideo();

	void onError(int err, String errMsg);

	void onPageClose();

	void onADClick();

	void onADStart(String appid);

	void onAllFail();
}
