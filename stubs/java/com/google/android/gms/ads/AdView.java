// Stand-in for the Google Mobile Ads banner (not served here): an empty view; no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests nothing, unlike Google's AdView.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
