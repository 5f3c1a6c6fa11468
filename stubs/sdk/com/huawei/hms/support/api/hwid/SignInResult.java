package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): the answer of a Huawei ID sign-in.
 */
public class SignInResult extends Result {
    private final SignInHuaweiId account;

    public SignInResult(Status status, SignInHuaweiId account) {
        super(status);
        this.account = account;
    }

    public boolean isSuccess() {
        return getStatus().isSuccess() && account != null;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return account;
    }

    /** The screen that would let the user sign in or consent; there is none here. */
    public Intent getData() {
        return null;
    }
}
