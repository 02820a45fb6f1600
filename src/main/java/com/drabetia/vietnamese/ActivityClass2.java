/*
 * Base activity that, on creation, stores the system locale in SharedClass, locks the screen
 * orientation, caches the screen metrics, logs a screen view to Firebase Analytics and starts the
 * Mobile Ads SDK. The screen counts as large when inflating R.layout.large succeeds; failure
 * throws and is swallowed, which leaves the portrait-only path. When SharedClass.isAskGDPR is set,
 * ads start only once the User Messaging Platform reports that ads may be requested. Several paths
 * ask to start ads, and a per-instance AtomicBoolean lets only the first one run. Lifecycle
 * callbacks keep SharedClass's context and app_opening flag matched to the activity in the
 * foreground.
 */
package com.drabetia.vietnamese;

import static android.view.Surface.ROTATION_0;
import static android.view.Surface.ROTATION_270;
import static android.view.Surface.ROTATION_90;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityClass2 extends AppCompatActivity {
	/**
	 * True only after R.layout.large inflated; it enables the orientation choice by rotation and
	 * adds the "_Tablet" suffix to screen-view names.
	 */
	protected boolean isLarge;
	/**
	 * Set from a successful inflate of R.layout.large2; nothing in this class reads it.
	 */
	protected boolean isLarge2;
	/**
	 * Set to true in onPause and not reset anywhere in this class.
	 */
	protected boolean pause;
	protected float screen_w;
	protected float screen_h;
	protected float screenDensity;

	/**
	 * getAndSet(true) in initializeMobileAdsSdk makes the first caller win, even if onCreate and
	 * the consent-form callback both reach it.
	 */
	protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
	ConsentInformation consentInformation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static flag stays true, so the locale is captured once per process;
		// onConfigurationChanged refreshes it later.
		if (!SharedClass.get_default_lang) {
			SharedClass.default_lang = Locale.getDefault().toString();
			SharedClass.default_country = Locale.getDefault().getCountry();
			SharedClass.get_default_lang = true;
		}

		super.onCreate(savedInstanceState);

		// Hardware volume keys adjust the media stream instead of the ringer while this activity
		// is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		isLarge = false;
		isLarge2 = false;
		pause = false;
		int screenOrientation = getResources().getConfiguration().orientation;
		// Large screens lock to the orientation they are currently in, picking normal or reverse
		// from the display rotation. For example, a non-Amazon tablet in landscape at ROTATION_270
		// gets REVERSE_LANDSCAPE, and at ROTATION_90 it gets SENSOR_LANDSCAPE.
		try {
			if (getLayoutInflater().inflate(R.layout.large, null) != null) {
				final int rotation = getWindowManager().getDefaultDisplay().getRotation();
				if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (rotation != ROTATION_0 && rotation != ROTATION_90 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						// On Amazon devices the landscape mapping is swapped: rotation 180/270
						// gives sensor landscape, and rotation 0/90 gives reverse landscape.
						if (Build.MANUFACTURER.equals("Amazon")) {
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							} else {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							}
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						}
					} else {
						if (Build.MANUFACTURER.equals("Amazon") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}
					}
				} else {
					// In portrait, rotation 0 or 270 keeps sensor portrait; 90 or 180 locks
					// reverse portrait.
					if (rotation == ROTATION_0 || rotation == ROTATION_270 || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						}
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					}
				}
				isLarge = true;
			}
		} catch (Exception ex) {
		}

		// When the large layout did not inflate, the screen is held to portrait (sensor portrait
		// from API 9).
		if (!isLarge) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}

		try {
			if (getLayoutInflater().inflate(R.layout.large2, null) != null) {
				isLarge2 = true;
			}
		} catch (Exception ex) {
		}

		// Width and height are in physical pixels for the current orientation; screenDensity
		// converts them to dp.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screen_w = metrics.widthPixels * 1.f;
		screen_h = metrics.heightPixels * 1.f;
		screenDensity = metrics.density;
		SharedClass.loadLangSetting(this);

		// The status-bar colour API exists only from Lollipop; drawing the bar background needs
		// the flag set and translucency cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color4));
		}

		sendScreenView();

		// Here consent is only read, never refreshed, so ads start now only if consent stored
		// earlier already allows requests; otherwise a later checkGDPR call has to start them.
		if (SharedClass.isAskGDPR) {
			ConsentRequestParameters params = new ConsentRequestParameters.Builder()
					.setTagForUnderAgeOfConsent(false)
					.build();
			consentInformation = UserMessagingPlatform.getConsentInformation(this);
			if (consentInformation.canRequestAds()) {
				initializeMobileAdsSdk();
			}
		} else {
			initializeMobileAdsSdk();
		}
		SharedClass.setContext(this);
	}

	/**
	 * Refreshes consent, shows the consent form if the platform needs one, and starts ads once
	 * requests are allowed. The check after the asynchronous call uses consent already stored,
	 * because the update may still be pending. Update errors are ignored, which leaves that
	 * synchronous check as the only path.
	 */
	public void checkGDPR() {
		if (SharedClass.isAskGDPR) {
			ConsentRequestParameters params = new ConsentRequestParameters.Builder()
					.setTagForUnderAgeOfConsent(false)
					.build();
			consentInformation = UserMessagingPlatform.getConsentInformation(this);
			consentInformation.requestConsentInfoUpdate(
					this,
					params,
					() -> {
						UserMessagingPlatform.loadAndShowConsentFormIfRequired(
								ActivityClass2.this,
								loadAndShowError -> {
									if (consentInformation != null && consentInformation.canRequestAds()) {
										initializeMobileAdsSdk();
									}
								});
					},
					requestConsentError -> {
					});

			if (consentInformation.canRequestAds()) {
				initializeMobileAdsSdk();
			}
		} else {
			initializeMobileAdsSdk();
		}
	}

	/**
	 * Safe to call repeatedly: the atomic flag makes later calls return at once, even when the
	 * initialize call below failed.
	 */
	protected void initializeMobileAdsSdk() {
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}
		try {
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					// The completion callback only logs the adapter count and each adapter's
					// description and latency.
					Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
					SharedClass.appendLog("MobileAds.initialize " + statusMap.size());
					for (String adapterClass : statusMap.keySet()) {
						AdapterStatus status = statusMap.get(adapterClass);
						SharedClass.appendLog(
								String.format(
										"Adapter name: %s, Description: %s, Latency: %d",
										adapterClass, status.getDescription(), status.getLatency()));
					}
				}
			});

			RequestConfiguration requestConfiguration;
			// The child-directed tag is merged into the global request configuration, so every
			// later ad request from the process carries it.
			if (SharedClass.parent_control) {
				requestConfiguration = MobileAds.getRequestConfiguration()
						.toBuilder()
						.setTagForChildDirectedTreatment(
								RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
						.build();
				MobileAds.setRequestConfiguration(requestConfiguration);
			}
		} catch (Exception ex) {
			SharedClass.appendLog(ex);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedClass.setContext(this);
		// app_opening is true only between onResume and onPause; it is cleared before
		// super.onPause.
		SharedClass.app_opening = true;
	}

	@Override
	protected void onPause() {
		SharedClass.app_opening = false;
		super.onPause();
		pause = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Drawables are unbound from the whole view tree before super.onDestroy, while the decor
		// view still exists.
		SharedClass.unbindDrawables(getWindow().getDecorView());
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedClass.appendLog("code " + requestCode);
		// The dialog appears for any resultCode of a RATE_NOW request; exceptions thrown while
		// building or showing it are dropped.
		if (requestCode == SharedClass.RATE_NOW) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.rate_result);
				builder.setMessage(getString(R.string.rate_result_msg));
				builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Unlike onCreate, this overwrites the stored locale every time, so a system language
		// change is picked up.
		SharedClass.default_lang = Locale.getDefault().toString();
		SharedClass.default_country = Locale.getDefault().getCountry();
		SharedClass.get_default_lang = true;
	}

	protected void sendScreenView() {
		sendScreenView(getClass().getSimpleName());
	}

	/**
	 * Example: a subclass named ResultActivity on a large screen logs view_item with item_name
	 * "ResultActivity_Tablet" and category "screen". Analytics failures are swallowed so the
	 * caller is never interrupted.
	 */
	protected void sendScreenView(String name) {
		try {
			if (isLarge) {
				name += "_Tablet";
			}
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
			firebaseAnalytics.logEvent("view_item", bundle);
			SharedClass.appendLog(name + "sent tracker ");
		} catch (Exception ex) {
		}
	}

	/**
	 * Sends a custom "event" whose category, action and label are parameters; exceptions are
	 * swallowed.
	 */
	protected void sendTrackerEvent(String category, String action, String label) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("category", category);
			bundle.putString("action", action);
			bundle.putString("label", label);
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
			firebaseAnalytics.logEvent("event", bundle);
			SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);
		} catch (Exception ex) {
		}
	}

	/**
	 * Same as the three-argument form, plus a long "value" parameter.
	 */
	protected void sendTrackerEvent(String category, String action, String label, long value) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("category", category);
			bundle.putString("action", action);
			bundle.putString("label", label);
			bundle.putLong("value", value);
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
			firebaseAnalytics.logEvent("event", bundle);
			SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label + "|" + value);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onBackPressed() {
		// Exceptions from the default back handling are swallowed, so pressing back never crashes
		// the activity.
		try {
			super.onBackPressed();
		} catch (Exception ex) {

		}
	}
}
