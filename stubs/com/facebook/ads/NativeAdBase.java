// Stand-in for Audience Network's NativeAdBase (not served here): a native ad that never loads; loadAd only reports an error, and is written to the log (tag "Ads").
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class NativeAdBase implements Ad {
    String placementId;

    NativeAdBase() {
    }

    /**
     * Asset getters give null here; the real ones return the loaded ad's assets.
     */
    public String getAdHeadline() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public Object getAdIcon() {
        return null;
    }

    /**
     * Always false, even after loadAd.
     */
    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /** Callable from any thread; the config's listener hears onError(this, ...) later, on the main thread. */
    public void loadAd(final NativeLoadAdConfig config) {
        Log.i("Ads", "Facebook native ad " + placementId + " requested: no ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config != null && config.listener != null) {
                    config.listener.onError(NativeAdBase.this, new AdError("no ad service in this build"));
                }
            }
        });
    }

    public enum MediaCacheFlag {
        ALL
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        private NativeAdLoadConfigBuilder() {
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The flag is ignored; the real builder uses it to pick which media to cache.
         */
        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
