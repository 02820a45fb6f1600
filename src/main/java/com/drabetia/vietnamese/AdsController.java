/*
 * Builds AdMob banner, medium-rectangle and large-banner views for an activity, starts loading the
 * ad and returns the view for the caller to attach. Widths arrive in pixels and are divided by
 * display density to get dp, which then selects the ad unit or size. A non-empty
 * SharedClass.admob_standard_id overrides any ad unit id passed in. The AdView builders return
 * null when WebViewDatabase is unavailable or a step throws. getAdsHeight gives a matching height
 * in pixels for layout.
 */
package com.drabetia.vietnamese;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.search.SearchAdRequest;
import com.google.android.gms.ads.search.SearchAdView;

public class AdsController {
    /**
     * Parallel tables by index: 0 = 320dp BANNER, 1 = 468dp FULL_BANNER, 2 = 728dp LEADERBOARD.
     * Widths must stay ascending, because every loop scans from the end to find the widest banner
     * that fits.
     */
    static int[] banner_widths = new int[]{320, 468, 728};
	static AdSize banners[] = new AdSize[]{AdSize.BANNER, AdSize.FULL_BANNER, AdSize.LEADERBOARD};
    static int[] banner_ids = new int[]{R.string.admob_id_banner,  R.string.admob_id_fullbanner,  R.string.admob_id_leaderboard};
	int i;

	/**
	 * Smart banner sized from the container's current width, which is 0 before the container has
	 * been laid out.
	 */
	public static AdView generateAds3(Activity activity, ViewGroup ad_container) {
		return generateAds3(activity, ad_container, true);
	}

	/**
	 * Uses the caller's pixel width with an adaptive (non-smart) size and the id from
	 * SharedClass.getAdsId.
	 */
	public static AdView generateAds3(Activity activity, ViewGroup ad_container, float maxWidth) {
		return generateAds3(activity, ad_container, SharedClass.getAdsId(activity), false, maxWidth);
	}

	public static AdView generateAds3(Activity activity, ViewGroup ad_container, boolean smart) {
		return generateAds3(activity, ad_container, SharedClass.getAdsId(activity), smart, ad_container.getWidth() * 1.f);
	}

	public static AdView generateAds3(Activity activity, ViewGroup ad_container, String adsId) {
		return generateAds3(activity, ad_container, adsId, true, ad_container.getWidth() * 1.f);
	}

	/**
	 * Empty adsId picks the unit from the width table. Example: maxWidth 1080px at density 2.625
	 * gives 411dp, so index 0 (320) fits, admob_id_banner is used, and an adaptive size for 411dp
	 * is applied.
	 */
	public static AdView generateAds3(Activity activity, ViewGroup ad_container, String adsId, boolean smart, float maxWidth) {
		if (SharedClass.admob_standard_id != null && SharedClass.admob_standard_id.length() > 0) {
			adsId = SharedClass.admob_standard_id;
		}
		SharedClass.appendLog("adsid=" + adsId + " " + smart + " " + maxWidth);
		try {
			//no ads if webview not installed
			if (WebViewDatabase.getInstance(activity) != null) {
				final AdView adView = new AdView(activity);
				if (adsId.equals("")) {
					DisplayMetrics dm = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int w = (int) (maxWidth * 1.f / dm.density);
					for (int i = banner_widths.length - 1; i >= 0; --i) {
						if (banner_widths[i] <= w) {
							adView.setAdUnitId(activity.getString(banner_ids[i]));
							SharedClass.appendLog("adsid=" + activity.getString(banner_ids[i]) + " " + w + " " + banner_widths[i]);
							AdSize adsize = getAdSize(activity, maxWidth);
							adView.setAdSize(adsize);
							break;
						}
					}
				} else {
					adView.setAdUnitId(adsId);
					// With an explicit id, smart mode or a zero width (container not measured)
					// falls back to SMART_BANNER; otherwise an adaptive size is set only when at
					// least 320dp is available.
					if (smart) {
						adView.setAdSize(AdSize.SMART_BANNER);
					} else if (maxWidth != 0) {
						DisplayMetrics dm = new DisplayMetrics();
						activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
						int w = (int) (maxWidth * 1.f / dm.density);
						for (int i = banner_widths.length - 1; i >= 0; --i) {
							if (banner_widths[i] <= w) {
								SharedClass.appendLog("adsid=" + adsId + " " + w + " " + banner_widths[i]);
								AdSize adsize = getAdSize(activity, maxWidth);
								adView.setAdSize(adsize);
								break;
							}
						}
					} else {
						adView.setAdSize(AdSize.SMART_BANNER);
					}
				}
				// Large screens request palette 1 and others palette 0.
				if (SharedClass.isLargeScreen(activity)) {
					adView.loadAd(AdsController.generateAdRequest3(1));
				} else {
					adView.loadAd(AdsController.generateAdRequest3(0));
				}
				return adView;
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Palette 0 fills the extras with white backgrounds and palette 1 with light grey (f2f2f2);
	 * text, link and url colours are the same for both.
	 */
	public static AdRequest generateAdRequest3(int theme) {

		Bundle extras = new Bundle();
		if (theme == 0) {
			extras.putString("color_bg", "ffffff");
			extras.putString("color_bg_top", "ffffff");
			extras.putString("color_link", "000000");
			extras.putString("color_text", "000000");
			extras.putString("color_url", "696969");
		} else {
			extras.putString("color_bg", "f2f2f2");
			extras.putString("color_bg_top", "f2f2f2");
			extras.putString("color_link", "000000");
			extras.putString("color_text", "000000");
			extras.putString("color_url", "696969");
		}

		return new AdRequest.Builder().build();
	}

	/**
	 * Medium rectangle: an empty id falls back to admob_id_rectangle, but a non-empty standard id
	 * still takes precedence.
	 */
	public static AdView generateAds4(Activity activity, ViewGroup ad_container, String adsId) {
		try {
			//no ads if webview not installed
			if (WebViewDatabase.getInstance(activity) != null) {
				final AdView adView = new AdView(activity);
				if (adsId.equals("")) {
					adsId = activity.getString(R.string.admob_id_rectangle);
				}

				if (SharedClass.admob_standard_id != null && SharedClass.admob_standard_id.length() > 0) {
					adsId = SharedClass.admob_standard_id;
				}

				SharedClass.appendLog("rectangle id " + adsId);
				adView.setAdUnitId(adsId);
				adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
				if (SharedClass.isLargeScreen(activity)) {
					adView.loadAd(AdsController.generateAdRequest3(1));
				} else {
					adView.loadAd(AdsController.generateAdRequest3(0));
				}
				return adView;
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Large banner, created only when the container is at least 320dp wide or not yet measured
	 * (width 0). A 300dp container returns null. Palette 0 is used when R.layout.large inflates,
	 * and palette 1 when it does not or when inflation throws.
	 */
	public static AdView generateAds5(Activity activity, ViewGroup ad_container, String adsId) {
		if (adsId.equals("")) {
			adsId = activity.getString(R.string.admob_id_rectangle);
		}

		if (SharedClass.admob_standard_id != null && SharedClass.admob_standard_id.length() > 0) {
			adsId = SharedClass.admob_standard_id;
		}

		SharedClass.appendLog("rectangle id " + adsId);
		try {
			//no ads if webview not installed
			if (WebViewDatabase.getInstance(activity) != null) {
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int w = (int) (ad_container.getWidth() * 1.f / dm.density);
				if (w >= 320 || w <= 0) {
					final AdView adView = new AdView(activity);
					adView.setAdUnitId(adsId);
					adView.setAdSize(AdSize.LARGE_BANNER);
					try {
						if (activity.getLayoutInflater().inflate(R.layout.large, null) != null) {
							adView.loadAd(AdsController.generateAdRequest3(0));
						} else {
							adView.loadAd(AdsController.generateAdRequest3(1));
						}
					} catch (Exception ex) {
						SharedClass.appendLog(ex);
						adView.loadAd(AdsController.generateAdRequest3(1));
					}
					return adView;
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}

	public static SearchAdView generateSearchAds(Activity activity, ViewGroup ad_container, String type) {
		return generateSearchAds(activity, ad_container, ad_container.getWidth(), type);
	}

	/**
	 * Height follows the widest banner that fits: 50, 60 or 90dp. Example: 800px at density 2
	 * gives 400dp, only 320 fits, so the size is 400x50dp. Width is truncated to whole dp.
	 */
	public static SearchAdView generateSearchAds(Activity activity, ViewGroup ad_container, float maxWidth, String type) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i("ec-dict", "w=" + maxWidth);
		float w = (int) (maxWidth / dm.density);
		Log.i("ec-dict", "w=" + w);
		int cur_h = 50;

		for (int i = banner_widths.length - 1; i >= 0; --i) {
			if (banner_widths[i] <= w) {
				if (i == 1) {
					cur_h = 60;
				} else if (i == 2) {
					cur_h = 90;
				}
				break;
			}
		}

		SearchAdView mAdView = new SearchAdView(activity);
		mAdView.setAdUnitId(activity.getResources().getString(R.string.adsense_id));
		mAdView.setAdSize(new AdSize((int) w, cur_h));
		SearchAdRequest searchAdRequest = getSearchAdRequest(activity, type);
		mAdView.loadAd(searchAdRequest);
		return mAdView;
	}

	/**
	 * A null activity returns 50 unscaled. Otherwise the adaptive size's pixel height is used; the
	 * table fallback would, for example, turn 1536px at density 2 (768dp) into 90dp, which is
	 * 180px.
	 */
	public static int getAdsHeight(Activity activity, float width) {
		if (activity == null) {
			return 50;
		}
		AdSize adsize = getAdSize(activity, width);
		if (adsize != null) {
			SharedClass.appendLog("adsize " + adsize.getHeightInPixels(activity));
			return adsize.getHeightInPixels(activity);
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			float w = (int) (width / dm.density);
			for (int i = banner_widths.length - 1; i >= 0; --i) {
				if (banner_widths[i] <= w) {
					if (i == 1) {
						return (int) (60 * dm.density);
					} else if (i == 2) {
						return (int) (90 * dm.density);
					}
					break;
				}
			}
			return (int) (50 * dm.density);
		}
	}

	/**
	 * Converts the pixel width to whole dp, e.g. 1080/2.625 becomes 411, and asks AdMob for an
	 * anchored adaptive banner for the current orientation at that width.
	 */
	private static AdSize getAdSize(Activity activity, float width) {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float ww = outMetrics.widthPixels;
		float density = outMetrics.density;

		int canWidth = (int) (width / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, canWidth);
	}

	public static SearchAdRequest getSearchAdRequest(Activity activity, String type) {
		return null;
	}
}
