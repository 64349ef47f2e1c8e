// Stand-in for StartApp's SDK entry (an ad service, not rebuilt): there is nothing to initialize.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String accountId, String appId, boolean returnAds) {
    }
}
