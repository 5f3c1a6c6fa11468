package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): Huawei ID sign-in. There are no
 * HMS services on this device, so every sign-in fails.
 */
public class HuaweiId {
    /** Status code of a sign-in that could not reach the HMS services. */
    public static final int SIGN_IN_FAILED = 1;

    public static class HuaweiIdApi {
        public static PendingResult<SignInResult> signIn(HuaweiApiClient client) {
            return new PendingResult<>(failed());
        }

        public static SignInResult getSignInResultFromIntent(Intent data) {
            return failed();
        }

        private static SignInResult failed() {
            return new SignInResult(new Status(SIGN_IN_FAILED, "HMS services are not available"), null);
        }
    }
}
