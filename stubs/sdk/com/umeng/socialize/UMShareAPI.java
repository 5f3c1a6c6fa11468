package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the UMeng share SDK (not served by Maven Central): the entry point. Whether a
 * platform's app is installed is asked of the PackageManager. Shares report to their listener as
 * they are handed over (see ShareAction), so no activity result is waited for.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    /** True when the app that takes this platform's shares is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        Context c = activity != null ? activity : context;
        try {
            c.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares were already reported when handed over; no result is pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the shared instance; the next get() makes a new one. */
    public void release() {
        synchronized (UMShareAPI.class) {
            instance = null;
        }
    }
}
