package com.talsavex.nusratfatehalikhan.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

/**
 * Banner views for the screens' banner_ad slots.
 */
public class BannerAds {

    /** A Google banner for that unit id, already loading. */
    public static View getAdviewInstance(Activity activity, String bannerId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerId);
        adView.loadAd(FullPageAds.getAdRequest());
        return adView;
    }

    public static View StartAppAdBAnner(Activity activity) {
        return new Banner(activity);
    }
}
