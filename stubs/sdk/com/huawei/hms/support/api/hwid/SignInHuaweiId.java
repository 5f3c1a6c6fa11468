package com.huawei.hms.support.api.hwid;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): a signed-in Huawei account.
 * Sign-in never succeeds here, so none is ever made.
 */
public class SignInHuaweiId {
    private final String openId;
    private final String displayName;
    private final String photoUrl;

    public SignInHuaweiId(String openId, String displayName, String photoUrl) {
        this.openId = openId;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    @Override
    public String toString() {
        return "SignInHuaweiId{openId=" + openId + ", displayName=" + displayName + ", photoUrl=" + photoUrl + "}";
    }
}
