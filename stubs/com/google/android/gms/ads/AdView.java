// Stand-in for the Google Mobile Ads SDK's AdView (not served here): a plain ViewGroup that never shows an ad; each request is written to the log (tag "Ads").
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** No ad arrives: the listener set by then hears of a load failure, later, on the main thread. */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "Admob banner " + adUnitId + " requested" + MobileAds.tags() + ": no ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError("no ad service in this build"));
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
