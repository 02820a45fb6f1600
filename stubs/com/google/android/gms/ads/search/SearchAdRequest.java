// Stand-in for the Google Mobile Ads SDK's SearchAdRequest (not served here): the app uses it only as a type.
package com.google.android.gms.ads.search;

public class SearchAdRequest {
    private SearchAdRequest() {
    }
}
