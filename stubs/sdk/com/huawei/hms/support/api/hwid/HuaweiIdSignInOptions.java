package com.huawei.hms.support.api.hwid;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): what a Huawei ID sign-in asks for.
 */
public class HuaweiIdSignInOptions {
    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

    private HuaweiIdSignInOptions() {
    }

    public static class Builder {
        public Builder(HuaweiIdSignInOptions options) {
        }

        public Builder requestOpenId() {
            return this;
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions();
        }
    }
}
