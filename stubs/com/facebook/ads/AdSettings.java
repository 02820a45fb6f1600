// Stand-in for Audience Network's AdSettings (not served here): settings are accepted and ignored.
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
    }
}
