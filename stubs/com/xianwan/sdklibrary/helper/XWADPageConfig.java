// Stand-in for the Xianwan game wall SDK (com.xianwan.sdklibrary): how the wall page looks, for whom.
package com.xianwan.sdklibrary.helper;

import android.os.Bundle;

public class XWADPageConfig {
    final Bundle values = new Bundle();

    public static class Builder {
        private final XWADPageConfig config = new XWADPageConfig();

        public Builder(String userId) {
            config.values.putString("userId", userId);
        }

        public Builder pageType(int pageType) {
            config.values.putInt("pageType", pageType);
            return this;
        }

        public Builder actionBarBgColor(String color) {
            config.values.putString("actionBarBgColor", color);
            return this;
        }

        public Builder actionBarBackImageRes(int resId) {
            config.values.putInt("actionBarBackImageRes", resId);
            return this;
        }

        public Builder actionBarTitle(String title) {
            config.values.putString("actionBarTitle", title);
            return this;
        }

        public Builder actionBarTitleColor(String color) {
            config.values.putString("actionBarTitleColor", color);
            return this;
        }

        public Builder msaOAID(String oaid) {
            config.values.putString("msaOAID", oaid);
            return this;
        }

        public Builder setNoBottomTab(boolean noBottomTab) {
            config.values.putBoolean("noBottomTab", noBottomTab);
            return this;
        }

        public Builder setShowFloatMenu(boolean showFloatMenu) {
            config.values.putBoolean("showFloatMenu", showFloatMenu);
            return this;
        }

        public XWADPageConfig build() {
            return config;
        }
    }
}
