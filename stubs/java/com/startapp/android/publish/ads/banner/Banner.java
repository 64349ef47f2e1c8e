// Stand-in for StartApp's banner view (an ad service, not rebuilt): a plain empty view.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.view.View;

public class Banner extends View {
    public Banner(Activity activity) {
        super(activity);
    }
}
