// Stand-in for the Google Mobile Ads SDK's InitializationStatus (not served here): the adapter statuses after start-up.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
