/*
 * Reports whether the device has a connected network and, if so, whether it is Wi-Fi.
 */
package com.ixbelia.gazhi.url;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixbelia.gazhi.MyApplication;

/**
 * Network state of the device.
 */
public class NetUtils {

    public static NetType checkNet() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null manager, no active network and a network not yet connected all count as
        // TYPE_NONE.
        if (info == null || !info.isConnected()) return NetType.TYPE_NONE;
        // Any connected type other than Wi-Fi, e.g. Ethernet, is reported as TYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.TYPE_WIFI : NetType.TYPE_MOBILE;
    }
}
