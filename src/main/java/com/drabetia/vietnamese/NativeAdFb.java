/*
 * Subclass of the Audience Network native ad that adds no behaviour; each of its three
 * constructors passes its arguments unchanged to the matching parent constructor.
 */
package com.drabetia.vietnamese;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.api.NativeAdBaseApi;

public class NativeAdFb extends NativeAd
{
    public NativeAdFb(Context context, String placementId)
    {
        super(context, placementId);
    }

    public NativeAdFb(Context context, NativeAdBaseApi nativeAdBaseApi)
    {
        super(context, nativeAdBaseApi);
    }

    public NativeAdFb(Context context, NativeAdBase nativeAdBase)
    {
        super(context, nativeAdBase);
    }
}
