/*
 * Hosts a LearnerFragment in search mode, passes search queries, permission results and activity
 * results on to it, and manages the BillingController kept in SharedClass. On a fresh start,
 * onCreate builds the fragment from the starting intent's extras and commits it synchronously, so
 * handleIntent can find it at once. On a restore, onCreate instead rebuilds or refreshes the
 * shared DataHelper. onCreate and onResume create the biller for non-pro users; onPause (when
 * finishing) or onDestroy releases it, and clear_biller keeps the two from both doing so. Back
 * presses let the fragment handle closing first and otherwise finish the screen.
 */
package com.drabetia.vietnamese;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

public class SearchLearner extends DialogActivityClass2 {
    /**
     * Becomes true only when onCreate runs with saved state.
     */
    boolean reload = false;
    /**
     * Set by onPause once it has already cleared and dropped the shared biller, so onDestroy skips
     * a second teardown.
     */
    boolean clear_biller;
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	SharedClass.appendLog("From Learner: Create");
		super.onCreate(savedInstanceState);
		try {
			reload = false;
			clear_biller = false;
			this.setContentView(R.layout.main);
            setActionBar();
			ActionBar actionbar = this.getSupportActionBar();
    		actionbar.setDisplayHomeAsUpEnabled(true);	
    		actionbar.setHomeButtonEnabled(true);
    		actionbar.setDisplayShowTitleEnabled(false);
            fab = findViewById(R.id.fab);
            fab.hide();


    		if (savedInstanceState == null) {  		
            	SharedClass.appendLog("From Learner: NULL State "+ SharedClass.pro);

        		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        		SharedPreferences.Editor editor = settings.edit();
        		// Drops the "rewarded" preference on every fresh launch, so no value stored in an
        		// earlier session is seen here.
        		editor.remove("rewarded");
        		editor.commit();
            	
    	        Fragment learnerFragment = new LearnerFragment();
                Bundle args = new Bundle();
                args.putString("name", getIntent().getStringExtra("name"));
                args.putInt("id", getIntent().getIntExtra("id",-1));
                args.putString("filename", getIntent().getStringExtra("filename"));
                args.putBoolean("search", true);
                args.putBoolean("favourite", false);
                // "open" is taken from the intent's "unlock" extra, while "unlock" reflects
                // SharedClass.pro. The fallback fragment in handleIntent instead sets "unlock"
                // from the intent and sets no "open".
                args.putBoolean("open", getIntent().getBooleanExtra("unlock", false));
               	args.putBoolean("unlock", SharedClass.pro);//check if current is purchase
                learnerFragment.setArguments(args);
                
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.main_fragment, learnerFragment);
                // commitNow attaches the fragment synchronously, so findFragmentById in
                // handleIntent just below finds it; with an asynchronous commit it would come back
                // null and the fallback path would run.
                ft.commitNow();
                // A search box that starts this screen sends its query in the starting intent.
                handleIntent(getIntent());
               
            } else {
            	reload = true;

            	// On a restore, the shared helper is created from the application context if it is
            	// missing, otherwise refreshed, before dataInitialization reloads shared data.
            	if (SharedClass.helper == null) {
            		SharedClass.helper = new DataHelper(this.getApplicationContext());
            	} 
            	else {
            		SharedClass.helper.upateStatus();
            	}
            	SharedClass.dataInitialization(this);
            	SharedClass.appendLog("From Learner: load Bundle "+ SharedClass.pro);
            }

            SharedClass.currentActivity = this;
            // Any biller left over from another screen is cleared before a new one is bound to
            // this activity; pro users get no biller.
            if (SharedClass.biller != null && SharedClass.biller.getBiller() != null)
                SharedClass.biller.clear();
            if (!SharedClass.pro) {
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false);
            }

            // Below Lollipop the shading view is switched to visible; on newer versions it keeps
            // the visibility set by the layout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                View shading = findViewById(R.id.shading);
                shading.setVisibility(View.VISIBLE);
            }
		}
		catch (Exception e) {
			// Setup failures are only logged, so the screen may show with part of its setup not
			// done.
			SharedClass.appendLog(e);
		}
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the biller when an earlier onPause or onDestroy set it to null while the user
        // is still not pro.
        if (SharedClass.biller == null && !SharedClass.pro) {
            SharedClass.biller = new BillingController(this);
            SharedClass.biller.init(false,this);
            SharedClass.appendLog("recreate biller");
        }
        SharedClass.appendLog("Learner Resume");
    }
 
    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first 
        // Tears down only when the activity is really finishing; a pause for another screen or a
        // configuration change keeps the biller.
        if (SharedClass.biller != null && isFinishing() && !SharedClass.pro) {
            if (SharedClass.biller.getBiller() != null)
                SharedClass.biller.clear();
            SharedClass.biller = null;
            clear_biller = true;
        }
        SharedClass.appendLog("Learner Pause ");
    }
    @Override
    public void onDestroy() {
    	SharedClass.appendLog("Learner Destroy " );            

        // Releases the biller only if one exists, onPause has not already cleared it, and the user
        // is not pro.
        if (!(SharedClass.biller == null || clear_biller || SharedClass.pro)) {
            if (SharedClass.biller.getBiller() != null)
                SharedClass.biller.clear();
            SharedClass.biller = null;
        }
        super.onDestroy();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including those in the fallback branch of
        // handleIntent, read this new intent's extras.
        setIntent(intent);
        handleIntent(intent);
    }
    /**
     * Accepts ACTION_SEARCH, which carries the query in the SearchManager.QUERY extra, and
     * ACTION_VIEW, whose query is the last path segment of the data URI: data ending in "/hello"
     * searches "hello". Other actions are ignored.
     */
    private void handleIntent(Intent intent) {
    	if (Intent.ACTION_SEARCH.equals(intent.getAction())||Intent.ACTION_VIEW.equals(intent.getAction())) {//search
   		  	String SearchString = intent.getStringExtra(SearchManager.QUERY);
    		if (Intent.ACTION_VIEW.equals(intent.getAction()))
              	SearchString = intent.getData().getLastPathSegment();

    		SharedClass.appendLog("search "+ SearchString);
          	try {
           		LearnerFragment f = (LearnerFragment)this.getSupportFragmentManager()
            	.findFragmentById(R.id.main_fragment);
           		f.startSearch(SearchString);
          	}
          	catch(Exception e) {      
           		// Reached when the fragment is missing or is not a LearnerFragment. A search
           		// request is opened and a fresh fragment is installed with an asynchronous commit,
           		// but the query is not passed to that fragment.
           		onSearchRequested();
           	  		
        		Fragment learnerFragment = new LearnerFragment();
                Bundle args = new Bundle();
                args.putString("name", getIntent().getStringExtra("name"));
                args.putInt("id", getIntent().getIntExtra("id",-1));
                args.putString("filename", getIntent().getStringExtra("filename"));
                args.putBoolean("search", true);
                args.putBoolean("favourite", false);
               	args.putBoolean("unlock", getIntent().getBooleanExtra("unlock", false));
                learnerFragment.setArguments(args);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.main_fragment, learnerFragment);
                ft.commit();
           	}
    	}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only PERMISSION_RECORDER is handled. A grant starts recording in the fragment; a denial,
        // or an empty result from a cancelled request, shows a snackbar on top_wrapper.
        switch (requestCode) {
            case SharedClass.PERMISSION_RECORDER: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LearnerFragment lf = (LearnerFragment)getSupportFragmentManager()
                            .findFragmentById(R.id.main_fragment);
                    if (lf != null)
                        lf.startRecorder();
                } else {
                    Snackbar.make(findViewById(R.id.top_wrapper), getString(R.string.record_deny), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
			SharedClass.appendLog("code "+requestCode);

			// Does nothing when data is null or no LearnerFragment is shown. Action 1 shows ads
			// for every scenario when no "scenario" extra is returned, otherwise for that one
			// scenario. Action 2 buys the current learn language and logs a tracker event only if
			// a scenario came back.
			if (requestCode == 400) {
                if (data != null) {
					LearnerFragment lf = null;
					Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
					if (f != null && f instanceof LearnerFragment)
						lf = (LearnerFragment)f;

                    if (lf != null) {
                        if (data.getIntExtra("action", -1) == 1) {
 						if (data.getStringExtra("scenario") == null) {
 							//unlock all
	 							SharedClass.showAds(lf.adsHandler);
                                sendTrackerEvent("Unlock scenario", "See ads", lf.scenario);
 						}
 						else {
 							//unlock 1
 							sendTrackerEvent("Unlock scenario", "See ads", data.getStringExtra("scenario"));
 							SharedClass.appendLog("openScenario "+data.getStringExtra("scenario"));
                                SharedClass.showAds(lf.adsHandler, data.getStringExtra("scenario"));
                        }
                    }
                    else if (data.getIntExtra("action", -1) == 2){
                            if (data.getStringExtra("scenario") != null)
                                sendTrackerEvent("Unlock scenario", "Go upgrade for " + SharedClass.getLearnLanguageSetting(this), data.getStringExtra("scenario"));
                            SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
                        }
                    }
				}
			}
			else if (requestCode == 1000) {
				// Action 2 starts a purchase. Any other result, including null data, tries
				// showAds2; if that returns false, the click term is reset and the screen goes
				// back.
				if (data != null && data.getIntExtra("action", -1) == 2) { 					
					SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
				}
				else {
					LearnerFragment lf = (LearnerFragment)getSupportFragmentManager()
				        .findFragmentById(R.id.main_fragment);
                    if (lf != null) {
						if (!SharedClass.showAds2(lf.adsHandler, this)) {
							lf.setClickTerm(false);
	     					onBackPressed();
						}
					}
				}
			}
	}

	@Override
	public void onBackPressed() {
		try {
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
			// A true result from handleClose means the fragment used the press itself. Otherwise
			// the activity finishes, plays the slide-out transition and lets the superclass run,
			// and any exception along the way is swallowed.
			if (currentFragment instanceof LearnerFragment && ((LearnerFragment) currentFragment).handleClose()) {
				return;
			}
			else//because only allow 1 back press, so select to exit
				finish();
			slideOutTransition();
			super.onBackPressed();
		}
		catch (Exception e) {

		}
	}
    /**
     * Returns top_wrapper, the same view the permission snackbar is anchored to.
     */
    public View getTopView() {
        return findViewById(R.id.top_wrapper);
    }
}
