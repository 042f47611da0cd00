/*
 * Callbacks for an interstitial ad: start with app id, click, close, errors and overall failure.
 */
package io.dcloud.adnative.model;

public interface IShowInterScreenVideoListener {
	void onError(int err, String errMsg);

	void onPageClose();

	void onADClick();

	void onADStart(String appid);

	void onAllFail();
}
