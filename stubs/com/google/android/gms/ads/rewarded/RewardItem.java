// Stand-in for the Google Mobile Ads SDK's RewardItem (not served here): the app uses it only as a listener parameter type.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
