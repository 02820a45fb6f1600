/*
 * Process-wide setup that runs before any activity. It gives WebView a separate data directory in
 * secondary processes, initialises the Audience Network SDK with data processing options and
 * starts Firebase. Each step has its own try block, so a failure in one does not stop the next.
 */
package com.drabetia.vietnamese;

import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.FirebaseApp;

public class PhrasebookApplication extends MultiDexApplication {
    private static final String PROPERTY_ID = "YOUR_PROPERTY_ID";
    private static final String PROPERTY_ID_GLOBAL = "YOUR_GLOBAL_PROPERTY_ID";
    public static int GENERAL_TRACKER;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }


    public void onCreate() {
        super.onCreate();
        try{
            // From API 28, WebView does not allow processes to share one data directory, so any
            // process whose name differs from the package name gets its own suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName();
                if (!getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception | NoClassDefFoundError e) {
        }
        try {
            AdSettings.setDataProcessingOptions(new String[] {"LDU"});
            // Initialisation is skipped when the SDK reports it is already set up, and the
            // listener ignores the result.
            if (!AudienceNetworkAds.isInitialized(this.getApplicationContext()))
            {
                AudienceNetworkAds
                        .buildInitSettings(this)
                        .withInitListener(new AudienceNetworkAds.InitListener()
                        {
                            @Override
                            public void onInitialized(AudienceNetworkAds.InitResult result) {
                            }
                        })
                        .initialize();
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        try {
            FirebaseApp.initializeApp(this.getApplicationContext());
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }
}
