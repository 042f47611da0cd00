/*
 * Contract for a feed ad that renders in a Context and reports its view, display, click, close and
 * error events to a listener.
 */
package io.dcloud.adnative.model;

import android.content.Context;
import android.view.View;

public interface IFlowInfoFlowAD {
    void render(Context context, IRenderListener renderListener);
    interface IRenderListener{
        void viewObtained(View view);
        void onAdShow();
        void onAdClicked();
        void onAdClose();
        void onError(String errMsg,int errCode);
    }
}
