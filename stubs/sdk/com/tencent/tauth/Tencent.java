package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent QQ sign-in SDK (not served by Maven Central). There is no QQ sign-in
 * service here, so no session is ever valid and login() reports onError to the listener.
 */
public class Tencent {
    /** The code login() reports: the sign-in service cannot be reached. */
    public static final int ERROR_NO_SERVICE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NO_SERVICE, "QQ sign-in is not available",
                        "no sign-in service for app " + appId));
            }
        });
        return ERROR_NO_SERVICE;
    }

    /** login() answers its listener itself, so no activity result belongs to this SDK. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
