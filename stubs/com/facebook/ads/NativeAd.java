// Stand-in for Audience Network's NativeAd (not served here): a native ad that never loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.api.NativeAdBaseApi;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAd(Context context, NativeAdBaseApi nativeAdBaseApi) {
    }

    public NativeAd(Context context, NativeAdBase nativeAdBase) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }
}
