package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the LitePal ORM (not served by Maven Central): the application base that gives
 * LitePal the context its database lives in.
 */
public class LitePalApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
