/*
 * Audience Network native banner ad subclass whose single constructor only forwards to its parent.
 */
package com.drabetia.vietnamese;

import android.content.Context;

import com.facebook.ads.NativeBannerAd;

public class NativeAdFbBanner extends NativeBannerAd
{
    public NativeAdFbBanner(Context context, String placementId)
    {
        super(context, placementId);
    }
}
