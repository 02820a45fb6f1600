// Stand-in for the Google Mobile Ads SDK's RewardedAd (not served here): a rewarded ad never loads; load only reports a failure, and is written to the log (tag "Ads").
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    /** The callback hears of a load failure later, on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        Log.i("Ads", "Admob rewarded ad " + adUnitId + " requested: no ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdFailedToLoad(new LoadAdError("no ad service in this build"));
                }
            }
        });
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
