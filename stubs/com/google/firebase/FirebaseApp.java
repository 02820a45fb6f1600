// Stand-in for Firebase's FirebaseApp (not served here): initialising does no network work.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp instance = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return instance;
    }
}
