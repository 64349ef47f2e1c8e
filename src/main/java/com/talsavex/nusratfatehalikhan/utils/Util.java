/*
 * Delegates to NetworkUtil, so both methods give the same answer.
 */
package com.talsavex.nusratfatehalikhan.utils;

import android.content.Context;

public class Util {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}
