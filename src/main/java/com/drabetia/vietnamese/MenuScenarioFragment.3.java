package com.drabetia.vietnamese;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MenuScenarioFragment extends FragmentClass {
	
	private ViewGroup adView_wrapper = null;
	private ViewGroup adView_wrapper2 = null;
	private boolean show_menu = false;
	String dictionary_package;
	Intent intent;
	
	private NativeAd admobAd = null;
	/**
	 * Gate for slot 1. False means a request is in flight. True means the last request was
	 * resolved (loaded, failed or timed out), so late callbacks are ignored and generateAds1 may
	 * start again.
	 */
	private boolean get_native_ads = false;
	private Timer native_timer = null;
	private AdLoader adLoader = null;
	private NativeAdFbBanner fbNativeAd = null;
	private String current_provider = "";
	private boolean ads_add1 = false;
	/**
	 * Reset to -1 at the start of every request cycle.
	 */
	private int recommend_index = -1;
	
	private NativeAd admobAd2 = null;
	private boolean get_native_ads2 = false;
	private Timer native_timer2 = null;
	private AdLoader adLoader2 = null;
	private NativeAdFbBanner fbNativeAd2 = null;
	private String current_provider2 = "";
	private boolean ads_add2 = false;
	private int recommend_index2 = -1;
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Nothing in the menu is touched until show_menu is set.
		if(show_menu == false) {
			return;
		}
		if(getActivity() == null) {
			return;
		}
		LearnerFragment learner = null;
		menu.findItem(R.id.setting_option).setVisible(true);
		menu.findItem(R.id.lang_option).setVisible(true);
		menu.findItem(R.id.dict_option).setVisible(true);
		if(SharedClass.isLargeScreen(getActivity()) == true){
			try {
				// The main fragment may be of another type, which throws ClassCastException. That
				// case is skipped and the language option stays visible.
				learner = (LearnerFragment) getFragmentManager().findFragmentById(R.id.main_fragment);
				if(learner != null) {
					if(learner.isFavourite() == true) {
						menu.findItem(R.id.lang_option).setVisible(false);
					}
				}
			}catch(ClassCastException e) {}
		}
		
		// Every title is recoloured on each prepare, including items hidden above.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menu_item = menu.getItem(i);
			String text = menu_item.getTitle().toString();
			Spannable span = new SpannableString(text);
			span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			menu_item.setTitle(span);
		}
		if(SharedClass.pro == true) {
			menu.findItem(R.id.dict_option).setVisible(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(show_menu == false) {
			return super.onOptionsItemSelected(item);
		}
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			case R.id.dict_option:
				SharedClass.openDict(getActivity(), dictionary_package);
				return true;
			case R.id.setting_option: {
				Intent intent = new Intent(getActivity(), Setting.class);
				// The three activities are started from the host activity, so their request codes
				// 700, 900 and 600 come back to its onActivityResult, not to this fragment.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivityForResult(intent, 700);
				SharedClass.slideInTransition(getActivity(), true);
				return true;
			}
			case R.id.lang_option: {
				Intent intent = new Intent(getActivity(), LanguageSetting.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivityForResult(intent, 900);
				SharedClass.slideInTransition(getActivity(), true);
				return true;
			}
			case R.id.search_option: {
				Intent intent = new Intent(getActivity(), SearchLearner.class);
				intent.putExtra("search", true);
				getActivity().startActivityForResult(intent, 600);
				SharedClass.slideInTransition(getActivity());
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private void generateAds1(String provider) {
		// Runs only while the gate is open. Callers set get_native_ads to true before calling, and
		// so does the fallback step below.
		if(get_native_ads == false) {
			return;
		}
		if(show_menu == false) {
			return;
		}
		recommend_index = -1;
		//initialise  get_native_ads
		get_native_ads = false;
		//release previous ads
		if(fbNativeAd != null) {
			fbNativeAd.unregisterView();
			fbNativeAd.destroy();
		}
		fbNativeAd = null;
		if(admobAd != null) {
			admobAd.destroy();
		}
		admobAd = null;
		adLoader = null;
		current_provider = provider;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The counter defaults to 1 and grows once per non-empty provider attempt. For example,
		// the first request reports 1 and stores 2.
		int count = settings.getInt("ads_count", 1);
		if(current_provider.length() > 0) {
			if(SharedClass.isFullTracker == true) {
				sendTrackerEvent("Native Ad behavior", "Native ad request counter", ""+count, 0);
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("ads_count", count+1);
			editor.commit();
			
			try {
				java.util.TimerTask tTask = new java.util.TimerTask() {
					@Override
					public void run() {
						// Still false after native_timeout means no load or failure callback came
						// back. Opening the gate drops that request, and the handler gets what =
						// 1.
						if(get_native_ads == false) {
							get_native_ads = true;
							SharedClass.appendLog("NATIVE 1 TIMEOUT " + current_provider);
							if(SharedClass.isFullTracker) {
								SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Fail to receive " + current_provider + " native Ad","Timeout", Build.VERSION.SDK_INT);
							}
							//get ads from other providers
							if(current_provider.equals("Flurry")) {
								
							}else if(current_provider.equals("Facebook")) {
								if(fbNativeAd != null) {
									fbNativeAd.unregisterView();
									fbNativeAd.destroy();
								}
								fbNativeAd = null;
							}else if(current_provider.equals("Admob")) {
								
							}
							if(native_timeouthandler != null) {
								Message msg = new Message();
								msg.what = 1;
								native_timeouthandler.sendMessage(msg);
							}
						}
					}
				};
				// One timer per slot. The previous timeout is cancelled so it cannot fire on this
				// new attempt.
				if(native_timer != null) {
					native_timer.cancel();
				}
				native_timer = new Timer();	    
				native_timer.schedule(tTask, SharedClass.native_timeout);
			}catch(Exception e) {}
		}
		
		SharedClass.appendLog("Ads 1 START " + current_provider);
		// Facebook and Admob load natively and Banner loads a banner. Any other non-empty name is
		// skipped: its timer is cancelled, the gate is reopened and the next provider in the chain
		// is tried recursively. An empty name ends the chain with a banner.
		if(current_provider.equals("Facebook")) {
			getFBNativeAds(1);
		}else if(current_provider.equals("Admob")) {
			getAdmobNativeAds(1);
		}else if(current_provider.equals("Banner")) {
			generateAdmobAds(1);
		}else if(current_provider.length() > 0) {
			if(native_timer != null) {
				native_timer.cancel();
			}
			get_native_ads = true;
			generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
		}else{
			generateAdmobAds(1);
		}
	}
	
	private void generateAds2(String provider) {
		// Same cycle as generateAds1, for slot 2. The timeout posts what = 2.
		if(get_native_ads2 == false) {
			return;
		}
		if(show_menu == false) {
			return;
		}
		recommend_index2 = -1;
		//initialise  get_native_ads
		get_native_ads2 = false;
		//release previous ads
		if(fbNativeAd2 != null) {
			fbNativeAd2.unregisterView();
			fbNativeAd2.destroy();
		}
		fbNativeAd2 = null;
		if(admobAd2 != null) {
			admobAd2.destroy();
		}
		admobAd2 = null;
		adLoader2 = null;
			
		current_provider2 = provider;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int count = settings.getInt("ads_count", 1);
		if(current_provider2.length() > 0) {
			if(SharedClass.isFullTracker == true) {
				sendTrackerEvent("Native Ad behavior", "Native ad request counter", ""+count, 0);
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("ads_count", count+1);
			editor.commit();
			
			try {
				java.util.TimerTask tTask = new java.util.TimerTask() {
					@Override
					public void run() {
						if(get_native_ads2 == false) {
							SharedClass.appendLog("NATIVE 2 TIMEOUT " + current_provider2);
							get_native_ads2 = true;
							if(SharedClass.isFullTracker) {
								SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Fail to receive " + current_provider2 + " native Ad","Timeout", Build.VERSION.SDK_INT);
							}
							//get ads from other providers
							if(current_provider2.equals("Flurry")) {

							}else if(current_provider2.equals("Facebook")) {
								if(fbNativeAd2 != null) {
									fbNativeAd2.unregisterView();
									fbNativeAd2.destroy();
								}
								fbNativeAd2 = null;
							}else if(current_provider2.equals("Admob")) {
								
							}
							if(native_timeouthandler != null) {
								Message msg = new Message();
								msg.what = 2;
								native_timeouthandler.sendMessage(msg);
							}
						}
					}
				};
				if(native_timer2 != null) {
					native_timer2.cancel();
				}
				native_timer2 = new Timer();	    
				native_timer2.schedule(tTask, SharedClass.native_timeout);
			}catch(Exception e) {}
		}
		
		SharedClass.appendLog("Ads 2 START " + current_provider2);
		if(current_provider2.equals("Facebook")) {
			getFBNativeAds(2);
		}else if(current_provider2.equals("Admob")) {
			getAdmobNativeAds(2);
		}else if(current_provider2.equals("Banner")) {
			generateAdmobAds(2);
		}else if(current_provider2.length() > 0) {
			if(native_timer2 != null) {
				native_timer2.cancel();
			}
			get_native_ads2 = true;
			generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
		}else{
			generateAdmobAds(2);
		}
	}
	
	public void generateAds() {
		// No ads are shown on large screens, before the menu is shown, or without both wrappers.
		// Pro users get hideAds instead.
		if(isLarge) {
			return;
		}
		if(show_menu == false) {
			return;
		}
		if(SharedClass.pro) {
			hideAds();
			return;
		}
		if(adView_wrapper == null) {
			return;
		}
		if(adView_wrapper2 == null) {
			return;
		}
		//initialise ads provider
		current_provider = "";
		// Both gates are opened so generateAds1 and generateAds2 can start a fresh cycle.
		ads_add1 = false;
		get_native_ads = true;
		
		current_provider2 = "";
		ads_add2 = false;
		get_native_ads2 = true;
		
		// Both wrappers stay hidden until a slot actually shows an ad.
		adView_wrapper.setVisibility(ViewGroup.GONE);
		adView_wrapper2.setVisibility(ViewGroup.GONE);
		
		if(SharedClass.showNativeAds() == true) {
			current_provider = NativeAdsController.getNativeAdsProvider();            
            generateAds1(current_provider);
		}
		// Each slot asks the controller for its own provider.
		if(SharedClass.showNativeAds() == true) {
			current_provider2 = NativeAdsController.getNativeAdsProvider();            
            generateAds2(current_provider2);
		}
	}
	
	private void getAdmobNativeAds(final int ads) {
		// An early return sends no request and leaves the gate closed, so the slot's timer opens
		// it and posts the timeout message.
		if(getActivity() == null) {
			return;
		}
		if(SharedClass.pro) {
			return;
		}
		if(SharedClass.checkConnection(getActivity()) == false) {
			return;
		}
		
		if(ads == 1) {
			// The loader is reused until generateAds1 clears it, so each new cycle builds a fresh
			// one.
			if(adLoader == null) { 
				adLoader = new AdLoader.Builder(getActivity(), NativeAdsController.getNativeAdsId("Admob",getString(R.string.native_ads_id_category)))
			            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			                @Override
			                public void onNativeAdLoaded(NativeAd nativeAd) {
			                	//check admob has been selected
								if(current_provider.equals("Admob") == false) {
									return;
								}
								//check provider has been replaced
								if(get_native_ads == true) {
									return;
								}
								if(native_timer != null) {
									native_timer.cancel();
								}
								native_timer = null;
			                	admobAd = nativeAd;
								get_native_ads = true;
								if(SharedClass.isFullTracker == true) {
									// getHeadline is called without a null check.
									sendTrackerEvent("Native Ad behavior", "Receive Admob Ad Title", admobAd.getHeadline().toString(), 1);
								}
								if(getActivity() != null) {
									showAdmobAds(1);
								}
			                }
			            })
			            .withAdListener(new AdListener() {
			                @Override
			                public void onAdFailedToLoad(LoadAdError errorCode) {
								//check admob has been selected
								if(current_provider.equals("Admob") == false) {
									return;
								}
								//check provider has been replaced
								if(get_native_ads == true) {
									return;
								}
								if(native_timer != null) {
									native_timer.cancel();
								}
								native_timer = null;
								// The gate is opened before generateAds1 runs, because
								// generateAds1 returns at once while it is closed.
								get_native_ads = true;
								// try the next provider
								if(getActivity() != null) {
									generateAds1(NativeAdsController.getNativeAdsProvider(current_provider));
								}
			                }
			                @Override
			                public void onAdOpened() {
			                	// Code to be executed when an ad opens an overlay that
			                	// covers the screen.
			                }
			                
			                @Override
			                public void onAdClosed() {
			                	SharedClass.appendLog("ADmob onAdClosed " + current_provider);
			                	TimerTask task;
								SharedClass.appendLog("ADmob onClicked " + current_provider);
								try {
									// Runs 500 ms after the ad closes. The provider is checked
									// before and after the wait, because it can change meanwhile.
									task = new java.util.TimerTask() {
										@Override
										public void run() {
											//stop if the provider changed
											if(current_provider.equals("Admob") == false) {
												return;
											}
											int index = 0;
											// Spins while pause stays true, for at most
											// Integer.MAX_VALUE iterations.
											while(index < Integer.MAX_VALUE && pause == true){index++;}
											if(current_provider.equals("Admob") == false) {
												return;
											}
											if(native_refreshhandler != null) {
												Message msg = new Message();
												// Slot 1 refresh is what = 0. Slot 2 sends what = 2.
												msg.what = 0;
												native_refreshhandler.sendMessage(msg);
											}
										}
									};
									Timer refreshTimer = new Timer();
									refreshTimer.schedule(task, 500L);
								}catch(Exception e){}
			                }
			            })
			            .withNativeAdOptions(new NativeAdOptions.Builder()
			            .setReturnUrlsForImageAssets(true)
			            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
			            .build())
			            .build();
			}
			
			// The load is started on a new thread. NoClassDefFoundError is caught so a missing ads
			// class does not crash the app.
			Thread thread = new Thread() {
				@Override
		        public void run() {
					super.run();
					try {
						if(adLoader != null) {
							adLoader.loadAd(new AdRequest.Builder().build());
						}
					}catch(final Exception e) {
						SharedClass.appendLog(e);
					}catch(NoClassDefFoundError e) {}
				}
			};
			thread.start();
		}else{
			if(adLoader2 == null) { 
				// Slot 2 builds the same loader with the same ad unit id, but it tracks admobAd2,
				// current_provider2 and get_native_ads2.
				adLoader2 = new AdLoader.Builder(getActivity(), NativeAdsController.getNativeAdsId("Admob",getString(R.string.native_ads_id_category)))
			            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			                @Override
			                public void onNativeAdLoaded(NativeAd nativeAd) {
			                	//check admob has been selected
								if(current_provider2.equals("Admob") == false) {
									return;
								}
								//check provider has been replaced
								if(get_native_ads2 == true) {
									return;
								}
			                	if(native_timer2 != null) {
									native_timer2.cancel();
								}
			                	native_timer2 = null;
			                	admobAd2 = nativeAd;
			                	get_native_ads2 = true;
								if(SharedClass.isFullTracker == true) {
									sendTrackerEvent("Native Ad behavior", "Receive Admob Ad Title", admobAd2.getHeadline().toString(), 1);
								}
								if(getActivity() != null) {
									showAdmobAds(2);
								}
			                }
			            })
			            .withAdListener(new AdListener() {
			                @Override
			                public void onAdFailedToLoad(LoadAdError errorCode) {
								//check admob has been selected
								if(current_provider2.equals("Admob") == false) {
									return;
								}
								//check provider has been replaced
								if(get_native_ads2 == true) {
									return;
								}
								if(native_timer2 != null) {
									native_timer2.cancel();
								}
								native_timer2 = null;
								get_native_ads2 = true;
								// try the next provider
								if(getActivity() != null) {
									generateAds2(NativeAdsController.getNativeAdsProvider(current_provider2));
								}
			                }
			                @Override
			                public void onAdOpened() {
			                	// Code to be executed when an ad opens an overlay that
			                	// covers the screen.
			                }
			                
			                @Override
			                public void onAdClosed() {
			                	// These two log lines print slot 1's current_provider, while the
			                	// task below checks current_provider2.
			                	SharedClass.appendLog("ADmob onAdClosed " + current_provider);
			                	TimerTask task;
								SharedClass.appendLog("ADmob onClicked " + current_provider);
								try {
									task = new java.util.TimerTask() {
										@Override
										public void run() {
											//stop if the provider changed
											if(current_provider2.equals("Admob") == false) {
												return;
											}
											int index = 0;
											while(index < Integer.MAX_VALUE && pause == true){index++;}
											if(current_provider2.equals("Admob") == false) {
												return;
											}
											if(native_refreshhandler != null) {
												Message msg = new Message();
												msg.what = 2;
												native_refreshhandler.sendMessage(msg);
											}
										}
									};
									Timer refreshTimer = new Timer();
									refreshTimer.schedule(task, 500L);
								}catch(Exception  e) {
									// Sent only if scheduling throws. After a reset,
									// recommend_index2 is -1, so the label reads "Recommend 0".
									SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "User click Ad", "Recommend " + (recommend_index2+1),1);
								}
			                }
			            })
			            .withNativeAdOptions(new NativeAdOptions.Builder()
			            .setReturnUrlsForImageAssets(true)
			            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
			            .build())
			            .build();
			}
			
			Thread thread = new Thread() {
				@Override
		        public void run() {
					super.run();
					try {
						if(adLoader2 != null) {
							adLoader2.loadAd(new AdRequest.Builder().build());
						}
					}catch(final Exception e) {
						SharedClass.appendLog(e);
					}catch(NoClassDefFoundError e) {}
				}
			};
			thread.start();
		}
	}
}
