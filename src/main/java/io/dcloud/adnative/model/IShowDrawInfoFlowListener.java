/*
 * Receives either an error or the loaded draw feed ads with their app id.
 */
package io.dcloud.adnative.model;

import java.util.List;

public interface IShowDrawInfoFlowListener {
    void onError(int err, String errMsg);
	void onADGet(List<IDrawInfoFlowAD> ads, String appid);
}
