// Stand-in for Audience Network's NativeBannerAd (not served here): a banner-style native ad that never loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void registerViewForInteraction(View view, ImageView iconView, List<View> clickableViews) {
    }
}
