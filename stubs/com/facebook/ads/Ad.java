// Stand-in for Audience Network's Ad (not served here): the ad that a NativeAdListener callback is about.
package com.facebook.ads;

public interface Ad {
    boolean isAdInvalidated();
}
