/*
 * Contract for a draw-style feed ad that renders in a Context and reports its view, display,
 * clicks and errors to a listener.
 */
package io.dcloud.adnative.model;

import android.content.Context;
import android.view.View;

public interface IDrawInfoFlowAD {
    void render(Context context, IRenderListener listener);

    interface IRenderListener {
        void viewObtained(View v);
        void onAdShow();
        void onAdClicked();

        void onError(String errMsg, int errCode);
    }
}
