// Stand-in for the Google Mobile Ads SDK's SearchAdView (not served here): a plain ViewGroup that never shows an ad.
package com.google.android.gms.ads.search;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class SearchAdView extends FrameLayout {
    public SearchAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** Loads nothing; the app sets no listener on this view, so there is no one to tell. */
    public void loadAd(SearchAdRequest request) {
    }
}
