package com.huawei.hms.support.api.hwid;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): what a Huawei ID sign-in asks for.
 */
public class HuaweiIdSignInOptions {
    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions(false);

    private final boolean openId;

    private HuaweiIdSignInOptions(boolean openId) {
        this.openId = openId;
    }

    public static class Builder {
        private boolean openId;

        public Builder(HuaweiIdSignInOptions options) {
            this.openId = options.openId;
        }

        public Builder requestOpenId() {
            openId = true;
            return this;
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions(openId);
        }
    }
}
