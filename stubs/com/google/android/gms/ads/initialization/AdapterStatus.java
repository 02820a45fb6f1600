// Stand-in for the Google Mobile Ads SDK's AdapterStatus (not served here): one adapter's start-up status.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    /** Start-up time in milliseconds; an int, since the app formats it with %d. */
    int getLatency();
}
