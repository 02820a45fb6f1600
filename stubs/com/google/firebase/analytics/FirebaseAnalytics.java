// Stand-in for Firebase Analytics (not served here): logEvent sends nothing, it writes the event and its bundle to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    @SuppressWarnings("deprecation") // Bundle.get(String), to print every value whatever its type
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : params.keySet()) {
                text.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.i(TAG, text.append('}').toString());
    }

    /** Event names; the same text ActivityClass2 uses as a literal. */
    public static class Event {
        public static final String VIEW_ITEM = "view_item";
    }

    /** Parameter keys; VALUE is the same text ActivityClass2 uses as a literal. */
    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
    }
}
