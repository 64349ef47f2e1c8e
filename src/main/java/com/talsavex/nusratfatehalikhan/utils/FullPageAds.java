/*
 * Builds interstitials for Google or StartApp and starts each one loading before returning it, so
 * callers can show it later. getAdRequest builds a plain request, which BannerAds also uses for
 * its Google banner.
 */
package com.talsavex.nusratfatehalikhan.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Interstitials, created and already loading.
 */
public class FullPageAds {

    public static InterstitialAd getInterstitialAd(Context context, String interstitialId) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialId);
        interstitialAd.loadAd(getAdRequest());
        return interstitialAd;
    }

    public static StartAppAd getStartAppAd(Context context) {
        StartAppAd startAppAd = new StartAppAd(context);
        // Both callbacks are empty, so whether the load succeeds or fails is not acted on here.
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
        return startAppAd;
    }

    public static AdRequest getAdRequest() {
        // Each call builds a fresh request with no extras or targeting.
        return new AdRequest.Builder().build();
    }
}
