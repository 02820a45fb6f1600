// Stand-in for the Google Mobile Ads SDK's AdLoader (not served here): loads no native ad, it only reports a failure; each request is written to the log (tag "Ads").
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final AdListener listener;
    private final String adUnitId;

    private AdLoader(AdListener listener, String adUnitId) {
        this.listener = listener;
        this.adUnitId = adUnitId;
    }

    /** Callable from any thread; the listener hears of the failure later, on the main thread. */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "Admob native ad " + adUnitId + " requested" + MobileAds.tags() + ": no ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError("no ad service in this build"));
                }
            }
        });
    }

    public static class Builder {
        private AdListener listener;
        private final String adUnitId;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener, adUnitId);
        }
    }
}
