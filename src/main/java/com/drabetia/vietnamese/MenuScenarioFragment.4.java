package com.drabetia.vietnamese;

import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Menu fragment that fills at most two native-ad slots. Request streams 1 and 2 each keep their
 * own provider name, ad objects, timer and result latch. Which wrapper an ad lands in depends only
 * on arrival order, not on which stream produced it.
 */
public class MenuScenarioFragment extends FragmentClass {
    /**
     * get_native_ads and get_native_ads2 latch on the first success or error of each stream, so
     * later callbacks for the same request are ignored.
     */
    private boolean show_menu=false, get_native_ads=false, get_native_ads2 = false;
    private Timer native_timer, native_timer2;
    private NativeAdFbBanner fbNativeAd, fbNativeAd2;
    private ViewGroup adView_wrapper;
    private ViewGroup adView_wrapper2;
    private NativeAd admobAd, admobAd2;

    private boolean ads_add1 = false, ads_add2 = false;

    /**
     * -1 until a slot has been filled. Afterwards it holds the tag of the ad shown there, reported
     * one-based in click events.
     */
    private int recommend_index = -1, recommend_index2 = -1;

    private String current_provider = "";
    private String current_provider2 = "";

    /**
     * Shows a loaded AdMob native ad. Any categoryIndex other than 1 uses admobAd2 and stream 2.
     * It does nothing for pro users, or when the fragment is detached, has no view, its activity
     * is finishing, or the menu is not shown.
     */
    private void showAdmobAds(int categoryIndex) {
        if (SharedClass.pro) return;
        if (getActivity()==null) return;
        if (!isAdded()) return;
        if (parent_view==null) return;
        if (getActivity().isFinishing()) return;
        if (!show_menu) return;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float scale = getResources().getDisplayMetrics().density;
        // Ad size is one column of the menu: the inner width divided by col_no with integer
        // division, and the same value is used as the ad height. For example, a width of 1080 with
        // padding 20 on each side and col_no 3 gives (1080 - 40) / 3 = 346 px. The 2*(0*scale)
        // term is always zero.
        int w_h = (parent_view.findViewById(R.id.menu_container).getWidth() - parent_view.findViewById(R.id.menu_container).getPaddingLeft()-parent_view.findViewById(R.id.menu_container).getPaddingRight() - 2*((int) (0 * scale))) /  SharedClass.col_no;
        if (categoryIndex==1) {
            try {
                NativeAdView nativeAdView= new NativeAdView(getActivity());
                View adView = NativeAdsController.generateAdmobAd(getActivity(), admobAd, nativeAdView, w_h);
                if (adView!=null) {
                    nativeAdView.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, w_h));
                } else {
                    generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
                }

                if (adView!=null) {
                    ViewGroup currentAdWrapper = null;
                    // The first ad to render goes into adView_wrapper and the second into
                    // adView_wrapper2, whatever categoryIndex is. Once both flags are set, later
                    // ads are dropped by the return below. The view's tag must parse as an int; a
                    // non-numeric or null tag throws and is logged by the catch.
                    if (!ads_add1&&!ads_add2) {
                        currentAdWrapper = adView_wrapper;
                        ads_add1 = true;
                        recommend_index = Integer.parseInt(adView.getTag().toString());
                    } else if(ads_add1&&!ads_add2){
                        currentAdWrapper = adView_wrapper2;
                        ads_add2 = true;
                        recommend_index2 = Integer.parseInt(adView.getTag().toString());
                    } else return;
                    // Both wrappers can be null before the menu layout exists. In that case the ad
                    // is not attached, but the slot still counts as filled.
                    if (currentAdWrapper!=null) {
                        currentAdWrapper.removeAllViews();
                        currentAdWrapper.addView(nativeAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, w_h));
                    }

                    showAdAnimate(currentAdWrapper, w_h);
                } else {
                    generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
                }
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        } else {
            try {
                NativeAdView nativeAdView= new NativeAdView(getActivity());
                View adView = NativeAdsController.generateAdmobAd(getActivity(), admobAd2, nativeAdView, w_h);
                if (adView!=null) {
                    nativeAdView.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, w_h));
                } else {
                    generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
                }

                if (adView!=null) {
                    ViewGroup currentAdWrapper = null;
                    if (!ads_add1&&!ads_add2) {
                        currentAdWrapper = adView_wrapper;
                        ads_add1 = true;
                        recommend_index = Integer.parseInt(adView.getTag().toString());
                    } else if(ads_add1&&!ads_add2){
                        currentAdWrapper = adView_wrapper2;
                        ads_add2 = true;
                        recommend_index2 = Integer.parseInt(adView.getTag().toString());
                    } else return;
                    if (currentAdWrapper!=null) {
                        currentAdWrapper.removeAllViews();
                        currentAdWrapper.addView(nativeAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, w_h));
                    }

                    showAdAnimate(currentAdWrapper, w_h);
                } else {
                    generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
                }
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        }
    }

    private void getFBNativeAds(final int categoryIndex) {
        if (getActivity() == null) return;
        if (SharedClass.pro) return;
        if (!SharedClass.checkConnection(getActivity())) return;
        // Unless from_google is set, no Facebook request is made and the slot goes straight to the
        // provider chosen by NativeAdsController.
        if (!SharedClass.from_google) {
            if (categoryIndex==1) generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
            else generateAds2(NativeAdsController.getNativeAdsProvider(current_provider));
            return;
        }
        if (categoryIndex==1) {
            // The ad object is created once and reused across calls. It is only cleared in
            // onError.
            if (fbNativeAd == null)
                fbNativeAd = new NativeAdFbBanner(getActivity(), NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_category)));
            // buildLoadAdConfig and loadAd run on a new background thread. Callers return before
            // any result arrives.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Re-checked on the new thread because onError may already have cleared the
                    // field.
                    if (fbNativeAd==null) return;
                    NativeAdBase.NativeLoadAdConfig loadAdConfig = fbNativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // These guards drop stale callbacks: the stream has moved off
                            // Facebook, the callback belongs to an ad object that was replaced, or
                            // this stream's result was already handled.
                            if (!current_provider.equals("Facebook")) return;
                            if (fbNativeAd!=ad) return;
                            if (get_native_ads) return;
                            // Stop the stream's timer so it cannot act once this result has been
                            // handled.
                            if (native_timer!=null) native_timer.cancel();
                            native_timer = null;
                            get_native_ads = true;
                            // Release the failed ad and clear the field, so the next
                            // getFBNativeAds call builds a fresh object instead of reusing this
                            // one.
                            if (fbNativeAd!=null) {
                                fbNativeAd.unregisterView();
                                fbNativeAd.destroy();
                            }
                            fbNativeAd = null;
                            SharedClass.appendLog("FB 1 fail");

                            if (SharedClass.isFullTracker)
                                SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Fail to receive Facebook native Ad", adError.getErrorMessage(), 1);

                            // Hand the slot to the provider that NativeAdsController picks from
                            // the current one, but only while the fragment still has an activity.
                            if (getActivity()!=null) generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            if (!current_provider.equals("Facebook")) return;
                            if (fbNativeAd!=ad) return;
                            if (get_native_ads) return;
                            // An invalidated ad returns before the latch is set, so the stream
                            // stays open for a later callback or the timer.
                            if (ad.isAdInvalidated()) return;
                            if (native_timer!=null) native_timer.cancel();
                            native_timer = null;

                            SharedClass.appendLog("FB 1 load");
                            get_native_ads = true;
                            if (SharedClass.isFullTracker)
                                SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Receive Facebook native Ad Title", fbNativeAd.getAdHeadline(), 1);

                            if (getActivity() != null)
                                showFBNativeBanner(1);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            try {
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Runs 500 ms after the click, on the Timer's own thread.
                                        // The provider is checked again after the wait, because it
                                        // may have changed while the fragment was paused. The wait
                                        // ends early only after Integer.MAX_VALUE spins.
                                        if (!current_provider.equals("Facebook")) return;
                                        // busy-wait while the fragment is paused
                                        int timeout = 0;
                                        while (pause && timeout++ < Integer.MAX_VALUE) {}
                                        if (!current_provider.equals("Facebook")) return;
                                        if (native_refreshhandler!=null) {
                                            Message msg = new Message();
                                            // what = 1 tells native_refreshhandler to refresh
                                            // stream 1; stream 2 sends 2.
                                            msg.what = 1;
                                            native_refreshhandler.sendMessage(msg);
                                        }
                                    }
                                };
                                new Timer().schedule(task, 500);
                            } catch (Exception e) {}

                            // recommend_index is zero-based, so the first slot is reported as
                            // "Recommend 1".
                            SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "User click Ad", "Recommend " + (recommend_index + 1), 1);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    }).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build();

                    try {
                        SharedClass.appendLog(getClass().getSimpleName()+" fbNativeAd.loadAd() "+fbNativeAd.isAdLoaded());
                        fbNativeAd.loadAd(loadAdConfig);
                    } catch (Exception e) {
                        SharedClass.appendLog(e);
                    } catch (NoClassDefFoundError e) {}
                }
            };
            thread.start();
        } else {
            if (fbNativeAd2 == null)
                fbNativeAd2 = new NativeAdFbBanner(getActivity(), NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_category)));
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (fbNativeAd2==null) return;
                    NativeAdBase.NativeLoadAdConfig loadAdConfig = fbNativeAd2.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (!current_provider2.equals("Facebook")) return;
                            if (fbNativeAd2!=ad) return;
                            if (get_native_ads2) return;
                            if (native_timer2!=null) native_timer2.cancel();
                            native_timer2 = null;
                            get_native_ads2 = true;
                            if (fbNativeAd2!=null) {
                                fbNativeAd2.unregisterView();
                                fbNativeAd2.destroy();
                            }

                            SharedClass.appendLog("FB 2 fail");

                            // Cleared after logging here, unlike stream 1, but with the same
                            // effect: the next request builds a new object.
                            fbNativeAd2 = null;
                            if (SharedClass.isFullTracker)
                                SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Fail to receive Facebook native Ad", adError.getErrorMessage(), 1);

                            if (getActivity()!=null) generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            if (!current_provider2.equals("Facebook")) return;
                            if (fbNativeAd2!=ad) return;
                            if (get_native_ads2) return;
                            // As in stream 1, an invalidated ad leaves get_native_ads2 unset.
                            if (ad.isAdInvalidated()) return;
                            if (native_timer2!=null) native_timer2.cancel();
                            native_timer2 = null;

                            SharedClass.appendLog("FB 2 load");

                            get_native_ads2 = true;
                            if (SharedClass.isFullTracker)
                                SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Receive Facebook native Ad Title", fbNativeAd2.getAdHeadline(), 1);
                            if (getActivity() != null)
                                showFBNativeBanner(2);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            SharedClass.appendLog("fb click");
                            try {
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (!current_provider2.equals("Facebook")) return;
                                        // busy-wait while the fragment is paused
                                        int timeout = 0;
                                        while (pause && timeout++ < Integer.MAX_VALUE) {}
                                        if (!current_provider2.equals("Facebook")) return;
                                        if (native_refreshhandler!=null) {
                                            Message msg = new Message();
                                            msg.what = 2;
                                            native_refreshhandler.sendMessage(msg);
                                        }
                                    }
                                };
                                new Timer().schedule(task, 500);
                            } catch (Exception e) {
                            }

                            SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "User click Ad", "Recommend " + (recommend_index2 + 1), 1);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    }).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build();

                    try {
                        SharedClass.appendLog(getClass().getSimpleName()+" fbNativeAd.loadAd() "+fbNativeAd2.isAdLoaded());
                        fbNativeAd2.loadAd(loadAdConfig);
                    } catch (Exception e) {
                        SharedClass.appendLog(e);
                    } catch (NoClassDefFoundError e) {}
                }
            };
            thread.start();

        }
    }

    /**
     * Facebook counterpart of showAdmobAds: n == 1 renders fbNativeAd, and any other n renders
     * fbNativeAd2. It has the same guards and the same arrival-order slot filling.
     */
    private void showFBNativeBanner(int n) {
        if (SharedClass.pro) return;
        if (getActivity()==null) return;
        if (!isAdded()) return;
        if (parent_view==null) return;
        if (getActivity().isFinishing()) return;
        if (!show_menu) return;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float scale = getResources().getDisplayMetrics().density;
        int w_h = (parent_view.findViewById(R.id.menu_container).getWidth() - parent_view.findViewById(R.id.menu_container).getPaddingLeft()-parent_view.findViewById(R.id.menu_container).getPaddingRight() - 2*((int) (0 * scale))) /  SharedClass.col_no;
        if (n == 1) {
            try {
                NativeAdLayout adLayout = new NativeAdLayout(getActivity());
                View adView = NativeAdsController.generateFBNativeAd(getActivity(), adLayout, fbNativeAd, w_h);
                if (adView!=null) {
                    adLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, w_h));
                }

                if (adView!=null) {
                    ViewGroup currentAdWrapper = null;
                    if (!ads_add1&&!ads_add2) {
                        currentAdWrapper = adView_wrapper;
                        ads_add1 = true;
                        recommend_index = Integer.parseInt(adView.getTag().toString());
                    } else if(ads_add1&&!ads_add2){
                        currentAdWrapper = adView_wrapper2;
                        ads_add2 = true;
                        recommend_index2 = Integer.parseInt(adView.getTag().toString());
                    } else return;
                    if (currentAdWrapper!=null) {
                        currentAdWrapper.removeAllViews();
                        currentAdWrapper.addView(adLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, w_h));
                    }

                    showAdAnimate(currentAdWrapper, w_h);
                } else {
                    // A null view from generateFBNativeAd passes this stream on to the next
                    // provider.
                    generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
                }
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        } else {
            try {
                NativeAdLayout adLayout = new NativeAdLayout(getActivity());
                View adView = NativeAdsController.generateFBNativeAd(getActivity(), adLayout, fbNativeAd2, w_h);
                if (adView!=null) {
                    adLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, w_h));
                }

                if (adView!=null) {
                    ViewGroup currentAdWrapper = null;
                    if (!ads_add1&&!ads_add2) {
                        currentAdWrapper = adView_wrapper;
                        ads_add1 = true;
                        recommend_index = Integer.parseInt(adView.getTag().toString());
                    } else if(ads_add1&&!ads_add2){
                        currentAdWrapper = adView_wrapper2;
                        ads_add2 = true;
                        recommend_index2 = Integer.parseInt(adView.getTag().toString());
                    } else return;
                    if (currentAdWrapper!=null) {
                        currentAdWrapper.removeAllViews();
                        currentAdWrapper.addView(adLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, w_h));
                    }

                    showAdAnimate(currentAdWrapper, w_h);
                } else {
                    generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
                }
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        }
    }

    /**
     * Pro users get any shown ads hidden instead of a request. parent_view is dereferenced without
     * a null check, so it must exist before this is called. A menu whose layout lacks
     * menu_container is skipped.
     */
    private void generateAdmobAds(final int categoryIndex) {
        if (SharedClass.pro) {
            hideAds();
            return;
        }
        if (!show_menu) return;
        if (parent_view.findViewById(R.id.menu_container)==null) return;
        generateAdmobAds2(categoryIndex);
    }
}
