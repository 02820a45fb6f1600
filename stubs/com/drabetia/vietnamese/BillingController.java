// Stand-in for the app's BillingController, its link to the store's billing, which cannot be had here:
// it never connects, knows no price, completes no purchase, restores nothing and never reports a
// purchase to SharedClass.updateDB_timeHandler.
package com.drabetia.vietnamese;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class BillingController {
    private static final String STORE_NOT_AVAILABLE = "The store is not available.";

    private Activity activity;

    public BillingController(Activity activity) {
        this.activity = activity;
    }

    public void init(boolean flag) {
    }

    public void init(boolean flag, Activity activity) {
        this.activity = activity;
    }

    /** There is no store connection; callers only test this for null before clear(). */
    public Object getBiller() {
        return null;
    }

    public void clear() {
        activity = null;
    }

    /** The purchase does not complete: the user is told the store is not available. */
    public void startPurchase() {
        tellStoreNotAvailable();
    }

    /** Nothing is restored: the user is told the store is not available. */
    public void startRestore() {
        tellStoreNotAvailable();
    }

    /** No price is known: SharedClass compares the price with "", so "" stands for none. */
    public String getPrice() {
        return "";
    }

    /** No amount is known: InAppDialog2 treats a missing (null) "price_num" extra as none. */
    public String getPriceNum() {
        return null;
    }

    /** No currency is known: InAppDialog2 treats a missing (null) "currency" extra as none. */
    public String getCurrecny() {
        return null;
    }

    private void tellStoreNotAvailable() {
        Log.i("BillingController", STORE_NOT_AVAILABLE);
        final Activity a = activity;
        if (a == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!a.isFinishing()) {
                    Toast.makeText(a, STORE_NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
