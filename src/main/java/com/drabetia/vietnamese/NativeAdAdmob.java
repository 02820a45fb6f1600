/*
 * Abstract subtype of the Google Mobile Ads native ad, with a load listener.
 */
package com.drabetia.vietnamese;

import com.google.android.gms.ads.nativead.NativeAd;

public abstract class NativeAdAdmob extends NativeAd
{
    public interface OnNativeAdLoadedListener
    {
        void onNativeAdLoaded(NativeAdAdmob ad);
    }
}
