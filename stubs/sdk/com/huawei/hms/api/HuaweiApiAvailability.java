package com.huawei.hms.api;

import android.app.Activity;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central). There are no HMS services on
 * this device, so no connection error can be resolved by the user.
 */
public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Nothing to show: no error is resolvable here (see isUserResolvableError). */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
