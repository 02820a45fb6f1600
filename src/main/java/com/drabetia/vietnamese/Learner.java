/*
 * Hosts one learning page. On a fresh start it copies the launching intent's extras into the
 * arguments of a new LearnerFragment in the main container; on a restore it rebuilds the shared
 * data helper and data instead. It manages SharedClass.biller, the shared BillingController.
 * onCreate makes the biller when iap_type is 1 or the "unlock" extra is false. While "unlock" is
 * false, the first of onBackPressed, a finishing onPause or onDestroy tears it down, and
 * clear_biller tells onDestroy that teardown already happened. Results from the unlock and ad
 * screens start ads or a purchase through the fragment.
 */
package com.drabetia.vietnamese;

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

import java.util.Locale;

public class Learner extends DialogActivityClass2 {
    /**
     * Set once back or a finishing pause has cleared the biller, so onDestroy does not clear it a
     * second time.
     */
    boolean clear_biller;
    /**
     * True when onCreate ran from saved state rather than from a fresh launch.
     */
    boolean reload;

    public Learner() {
        this.clear_biller = false;
        this.reload = false;
    }

    public void onResume() {
        super.onResume();
        // The "unlock" extra defaults to true, so the biller is rebuilt here only when the
        // launcher passed false and an earlier teardown left it null. Unlike onCreate, init also
        // receives this activity as a second argument.
        if (SharedClass.biller == null && !this.getIntent().getBooleanExtra("unlock", true)) {
            SharedClass.biller = new BillingController(this);
            SharedClass.biller.init(false, this);
            SharedClass.appendLog("recreate biller");
        }

        SharedClass.appendLog("Learner Resume");
    }

    public void onPause() {
        super.onPause();
        // Teardown happens only on the way out, not on an ordinary pause, so coming back from
        // another screen keeps the same biller.
        if (SharedClass.biller != null && this.isFinishing() && !this.getIntent().getBooleanExtra("unlock", true)) {
            if (SharedClass.biller.getBiller() != null) {
                SharedClass.biller.clear();
            }

            SharedClass.biller = null;
            this.clear_biller = true;
        }

        SharedClass.appendLog("Learner Pause ");
    }

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        try {
            SharedClass.appendLog("From Learner: Create");
            // The default locale is captured only on a restore, and only once per process through
            // the get_default_lang flag.
            if (!SharedClass.get_default_lang && savedInstanceState != null) {
                SharedClass.default_lang = Locale.getDefault().toString();
                SharedClass.default_country = Locale.getDefault().getCountry();
                SharedClass.get_default_lang = true;
            }

            super.onCreate(savedInstanceState);
            this.reload = false;
            this.clear_biller = false;
            if (savedInstanceState == null) {
                SharedClass.appendLog("From Learner: NULL State " + SharedClass.pro);
                // Editor.commit writes synchronously, so the "rewarded" key is gone before the
                // fragment is built.
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                edit.remove("rewarded");

                edit.commit();
                Fragment learnerFragment = new LearnerFragment();
                Bundle args = new Bundle();
                args.putString("name", this.getIntent().getStringExtra("name"));
                args.putString("opened", this.getIntent().getStringExtra("opened"));
                // Missing numeric extras become -1 and missing flags false, except "unlock", which
                // defaults to true like every other read of it here.
                args.putInt("id", this.getIntent().getIntExtra("id", -1));
                args.putInt("category", this.getIntent().getIntExtra("category", -1));
                args.putString("filename", this.getIntent().getStringExtra("filename"));
                args.putBoolean("search", this.getIntent().getBooleanExtra("search", false));
                args.putBoolean("favourite", this.getIntent().getBooleanExtra("favourite", false));
                args.putBoolean("unlock", this.getIntent().getBooleanExtra("unlock", true));
                args.putBoolean("card", this.getIntent().getBooleanExtra("card", false));
                args.putBoolean("suggest", this.getIntent().getBooleanExtra("suggest", false));
                learnerFragment.setArguments(args);
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_fragment, learnerFragment);

                transaction.commit();
            } else {
                // On restore the fragment manager brings the existing fragment back itself, so no
                // new one is added; only the shared helper and data are rebuilt.
                this.reload = true;
                if (SharedClass.helper == null) {
                    SharedClass.helper = new DataHelper(this.getApplicationContext());
                } else {
                    SharedClass.helper.upateStatus();
                }

                SharedClass.dataInitialization(this);
                SharedClass.appendLog("From Learner: load Bundle " + SharedClass.pro);
            }

            this.setContentView(R.layout.main);
            this.setActionBar();
            this.fab = this.findViewById(R.id.fab);
            this.fab.hide();
            if (this.getIntent().getBooleanExtra("favourite", false)) {
                this.setTitle(R.string.fav);
            } else {
                this.setTitle(this.getIntent().getStringExtra("name"));
            }

            // Any biller left from an earlier screen is cleared before SharedClass.biller may be
            // replaced below.
            if (SharedClass.biller != null && SharedClass.biller.getBiller() != null) {
                SharedClass.biller.clear();
            }
            SharedClass.currentActivity = this;
            // A new biller is made when iap_type is 1 or the page is not unlocked; otherwise
            // SharedClass.biller keeps whatever value it had.
            if (SharedClass.iap_type == 1) {
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false);
            } else if (!this.getIntent().getBooleanExtra("unlock", true)) {
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false);
            }
            // Show the Up button in the action bar.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // The shading view is made visible only below API 21.
                this.findViewById(R.id.shading).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Exceptions from any step above are only logged, so later steps in the block are
            // skipped but the activity stays open.
            SharedClass.appendLog(e);
        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void onDestroy() {
        SharedClass.appendLog("Learner Destroy ");
        // Skipped when clear_biller shows that onPause or onBackPressed already cleared the
        // biller.
        if (SharedClass.biller != null && !this.clear_biller && !this.getIntent().getBooleanExtra("unlock", true)) {
            if (SharedClass.biller.getBiller() != null) {
                SharedClass.biller.clear();
            }

            SharedClass.biller = null;
        }
        super.onDestroy();
    }


    public void onBackPressed() {
        Fragment singleMainViewFragment = this.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // The fragment gets the first chance: when handleClose returns true it has consumed back
        // and nothing below runs.
        if (!(singleMainViewFragment instanceof LearnerFragment) || !((LearnerFragment) singleMainViewFragment).handleClose()) {
            if (SharedClass.biller != null && !this.getIntent().getBooleanExtra("unlock", true)) {
                if (SharedClass.biller.getBiller() != null) {
                    SharedClass.biller.clear();
                }

                SharedClass.biller = null;
                this.clear_biller = true;
            }

            // On large screens with a pending suggestion, its id is returned with result
            // RESULT_OK.
            if (this.isLarge && SharedClass.suggest_term != null) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("suggestion", SharedClass.suggest_term.getId());
                data.putExtras(bundle);
                this.setResult(RESULT_OK, data);
                this.finish();
                this.slideOutTransition();

            } else {
                // Large screens finish directly and slide out only when slide is set; small
                // screens use the default back behaviour.
                if (this.isLarge) {
                    this.finish();
                    if (this.slide) {
                        this.slideOutTransition();
                    }
                } else {
                    super.onBackPressed();
                }

            }
        }
    }


    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedClass.appendLog("code " + requestCode);

        // Request 400: action 1 shows ads through the fragment's adsHandler and action 2 starts a
        // purchase for the current learn-language setting, each sent as a tracker event with the
        // fragment's scenario. A null result does nothing.
        if (requestCode == 400) {
            if (data != null) {
                LearnerFragment fragment = (LearnerFragment) this.getSupportFragmentManager().findFragmentById(R.id.main_fragment);

                if (fragment == null || !fragment.isInLayout()) {
                    if (data.getIntExtra("action", -1) == 1) {
                        this.sendTrackerEvent("Unlock scenario", "See ads", fragment.scenario);
                        SharedClass.showAds(fragment.adsHandler);
                    } else if (data.getIntExtra("action", -1) == 2) {
                        this.sendTrackerEvent("Unlock scenario", "Go upgrade for " + SharedClass.getLearnLanguageSetting(this), fragment.scenario);
                        SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
                    }

                }

            }
        } else if (requestCode == 1000) {
            // Request 1000 result action: 2 starts a purchase; anything else, or no result, tries ads.
            if (data != null && data.getIntExtra("action", -1) == 2) {
                SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
            } else {
                LearnerFragment fragment = (LearnerFragment) this.getSupportFragmentManager().findFragmentById(R.id.main_fragment);

                // When showAds2 returns true the method stops here. Otherwise the fragment's
                // click-term flag is cleared and back handling runs, which may finish the
                // activity.
                if (fragment == null && fragment.isInLayout() || SharedClass.showAds2(fragment.adsHandler, this)) {
                    return;
                }

                fragment.setClickTerm(false);
                this.onBackPressed();
            }
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SharedClass.PERMISSION_RECORDER:
                // Only request 500 is handled; it starts
                // the recorder or shows a denial message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LearnerFragment fragment = (LearnerFragment) this.getSupportFragmentManager().findFragmentById(R.id.main_fragment);

                    if (fragment != null) {
                        fragment.startRecorder();
                    }
                } else {
                    Snackbar.make(this.findViewById(R.id.top_wrapper), this.getString(R.string.record_deny), Snackbar.LENGTH_SHORT).show();
                }
            default:
        }
    }

    /**
     * Returns the same top_wrapper view that the denial snackbar is attached to.
     */
    public View getTopView() {
        return this.findViewById(R.id.top_wrapper);
    }
}
