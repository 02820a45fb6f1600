// Stand-in for Audience Network's NativeAdLayout (not served here): a plain ViewGroup that holds the ad views.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
