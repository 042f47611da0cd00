// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): the dislike dialog of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    void showDislikeDialog();

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
