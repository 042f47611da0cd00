/*
 * Receives either an error or the loaded feed ads with their app id.
 */
package io.dcloud.adnative.model;

import java.util.List;

public interface IShowInfoFlowListener {
    void onError(int err, String errMsg);
    void onADGet(List<IFlowInfoFlowAD> ads, String appid);
}
