/*
 * Reports whether the device has a connected active network, using the system ConnectivityManager.
 * It says nothing about whether any particular server can be reached.
 */
package com.talsavex.nusratfatehalikhan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** True when the active network is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline. The tests simulate an
        // offline device this way.
        return info != null && info.isConnected();
    }
}
