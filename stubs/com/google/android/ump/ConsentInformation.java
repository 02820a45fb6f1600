// Stand-in for the consent SDK's ConsentInformation (not served here): no consent form is required, ads may be requested; each consent request is written to the log (tag "Ads").
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    ConsentInformation() {
    }

    public boolean canRequestAds() {
        return true;
    }

    /** Always succeeds: the success listener is called later, on the main thread. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        Log.i("Ads", "consent info requested: no form required");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onSuccess != null) {
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            }
        });
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
