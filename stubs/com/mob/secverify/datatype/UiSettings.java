// Stand-in for MobTech's SecVerify (com.mob.secverify): the texts of the login page.
package com.mob.secverify.datatype;

public class UiSettings {
    public String agreementName1;
    public String agreementUrl1;
    public String agreementName2;
    public String agreementUrl2;
    public String agreementTextStart;
    public String agreementTextEnd;

    public static class Builder {
        private final UiSettings settings = new UiSettings();

        public Builder setCusAgreementNameId1(String name) {
            settings.agreementName1 = name;
            return this;
        }

        public Builder setCusAgreementUrl1(String url) {
            settings.agreementUrl1 = url;
            return this;
        }

        public Builder setCusAgreementNameId2(String name) {
            settings.agreementName2 = name;
            return this;
        }

        public Builder setCusAgreementUrl2(String url) {
            settings.agreementUrl2 = url;
            return this;
        }

        public Builder setAgreementTextStart(String text) {
            settings.agreementTextStart = text;
            return this;
        }

        public Builder setAgreementTextEnd(String text) {
            settings.agreementTextEnd = text;
            return this;
        }

        public UiSettings build() {
            return settings;
        }
    }
}
