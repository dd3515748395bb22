// Stand-in for the Google Mobile Ads interstitial (not served here): no ad is ever served;
// loadAd reports onAdFailedToLoad(3, no fill) later on the main looper to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(3);
            }
        });
    }

    /**
     * Shows nothing, unlike the Google Mobile Ads interstitial.
     */
    public void show() {
    }
}
