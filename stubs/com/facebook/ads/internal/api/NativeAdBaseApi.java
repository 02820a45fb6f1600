// Stand-in for Audience Network's NativeAdBaseApi (not served here): the app uses it only as a constructor parameter type.
package com.facebook.ads.internal.api;

public interface NativeAdBaseApi {
}
