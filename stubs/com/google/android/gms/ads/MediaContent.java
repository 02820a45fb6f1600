// Stand-in for the Google Mobile Ads SDK's MediaContent (not served here): the type a native ad hands to its MediaView.
package com.google.android.gms.ads;

public interface MediaContent {
}
