// Stand-in for Pangle / GroMore (com.bytedance.sdk.openadsdk): which views of the app's layout show which part of a native ad.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationViewBinder {
    public final int layoutId;
    public int titleId;
    public int sourceId;
    public int descriptionTextId;
    public int mainImageId;
    public int callToActionId;
    public int logoLayoutId;

    private MediationViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLogoLayoutId() {
        return logoLayoutId;
    }

    public static class Builder {
        private final MediationViewBinder binder;

        public Builder(int layoutId) {
            binder = new MediationViewBinder(layoutId);
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder sourceId(int id) {
            binder.sourceId = id;
            return this;
        }

        public Builder descriptionTextId(int id) {
            binder.descriptionTextId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder logoLayoutId(int id) {
            binder.logoLayoutId = id;
            return this;
        }

        public MediationViewBinder build() {
            return binder;
        }
    }
}
