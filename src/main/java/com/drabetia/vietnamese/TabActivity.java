/*
 * Hosts the main tab screen and manages the lifetime of a billing controller kept in SharedClass.
 * onCreate records the device locale once on a restore, initializes shared data, swaps any
 * existing controller for a fresh one for non-pro users, and applies update links passed in the
 * intent. onResume rebuilds the controller when an earlier teardown dropped it, while onPause,
 * onDestroy and the back key release it, with clear_biller telling onDestroy that teardown already
 * happened. Activity and permission results are forwarded to the LearnerFragment in the main
 * fragment slot.
 */
package com.drabetia.vietnamese;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Locale;

public class TabActivity extends DialogActivityClass2{

    /**
     * Set true only when onCreate receives a saved state bundle.
     */
    boolean reload = false;
    /**
     * Armed by the first back press so the exit toast shows; any touch, or any key that reaches
     * the end of onKeyDown, disarms it, so only two back presses in a row finish the activity.
     */
    boolean back_press;
    /**
     * Set once onKeyDown or onPause has cleared and nulled the biller, so onDestroy does not clear
     * it again.
     */
    boolean clear_biller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is captured at most once per process, and only on a restore; a fresh launch
        // with a null bundle leaves get_default_lang false.
        if (!SharedClass.get_default_lang) {
            if (null != savedInstanceState) {
                SharedClass.default_lang = Locale.getDefault().toString();
                SharedClass.default_country = Locale.getDefault().getCountry();
                SharedClass.get_default_lang = true;
            }
        }

        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        reload = false;
        back_press = false;

        SharedClass.package_name = getPackageName();

        // Built lazily from the application context rather than this activity, and reused when it
        // already exists.
        if (SharedClass.helper == null) {
            SharedClass.helper = new DataHelper(getApplicationContext());
        }

        SharedClass.dataInitialization(this);

        if (null == savedInstanceState) {
            SharedClass.appendLog("From TabAct: NULL State");
        } else {
            reload = true;
            // Defaults to false when the bundle lacks the key.
            SharedClass.support_billing = savedInstanceState.getBoolean("support_billing",false);
            SharedClass.appendLog("From TabAct: load Bundle");
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        // A controller left by an earlier instance is cleared before currentActivity moves to this
        // one, so the non-pro branch below replaces it with a new one.
        if (null != SharedClass.biller) {
            if (null != SharedClass.biller.getBiller()){
                SharedClass.biller.clear();
            }
        }
        SharedClass.currentActivity = this;
        if (!SharedClass.pro) {
            SharedClass.biller = new BillingController(this);
            SharedClass.biller.init(false);
        }

        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setHomeButtonEnabled(false);

        setContentView(R.layout.tab);

        // The map is handed to checkUpdateInformation and then emptied.
        if (null != getIntent().getSerializableExtra("update_map")) {
            HashMap extraUpdateLinks = (HashMap) getIntent().getSerializableExtra("update_map");
            SharedClass.checkUpdateInformation(this, extraUpdateLinks, false);
            extraUpdateLinks.clear();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs only for non-pro users and only when onKeyDown or onPause has not already
        // done it.
        if (null != SharedClass.biller && !clear_biller) {
            if (!SharedClass.pro) {
                if (null != SharedClass.biller.getBiller()) {
                    SharedClass.biller.clear();
                }
                SharedClass.biller = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Recreates the controller after a teardown that left the activity running, for example a
        // back press without has_close_action; this init also receives the activity.
        if (null == SharedClass.biller) {
            if (!SharedClass.pro) {
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false, this);
                SharedClass.appendLog("recreate biller");
            }
        }
        SharedClass.appendLog("TabAct Resume");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        back_press = false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try {
            // Back is ignored while SharedClass.pending is set. With has_close_action, the first
            // press shows the toast and consumes the event, and the next press releases the biller
            // for non-pro users and finishes. Without it, the biller is released whatever the pro
            // flag, and the key goes on to super.
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                if (!SharedClass.pending) {
                    if (SharedClass.has_close_action) {
                        if (!back_press) {
                            back_press = true;
                            Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (null != SharedClass.biller) {
                            if (!SharedClass.pro) {
                                if (null != SharedClass.biller.getBiller()) {
                                    SharedClass.biller.clear();
                                }

                                SharedClass.biller = null;
                                clear_biller = true;
                            }
                        }
                        this.finish();
                    } else {
                        if (null != SharedClass.biller) {
                            if (null != SharedClass.biller.getBiller()) {
                                SharedClass.biller.clear();
                            }

                            SharedClass.biller = null;
                            clear_biller = true;
                        }
                    }
                }
            }
        } catch (Exception e){

        }
        // Any key that gets here disarms the pending exit, including a non-back key pressed
        // between two back presses.
        back_press = false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Releasing only when isFinishing is true keeps the controller across a pause that does
        // not end the activity.
        if (null != SharedClass.biller && isFinishing()) {
            if (!SharedClass.pro) {
                if (null != SharedClass.biller.getBiller()) {
                    SharedClass.biller.clear();
                }

                SharedClass.biller = null;
                clear_biller = true;
            }
        }
        SharedClass.appendLog(" Pause ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedClass.appendLog("code " + requestCode);
        switch (requestCode) {
            // Request 400 acts only when the fragment is in the layout: action 1 shows ads through
            // the fragment's handler, action 2 starts a purchase for the current learning
            // language, and a missing action reads as -1 and does nothing.
            case 400:
                if (null != data) {
                    LearnerFragment learnFragment = (LearnerFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.main_fragment);
                    if (null != learnFragment && learnFragment.isInLayout()) {
                        if (data.getIntExtra("action", -1) == 1) {
                            SharedClass.showAds(learnFragment.adsHandler);
                        } else if (data.getIntExtra("action", -1) == 2) {
                            SharedClass.purchase(SharedClass.getLearnLanguageSetting(this));
                        }
                    }
                }                                                                                                                        break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked; on grant the fragment starts recording, and on
            // denial or an empty result a snackbar on top_wrapper reports it.
            case SharedClass.PERMISSION_RECORDER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LearnerFragment learnerFragment = (LearnerFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.main_fragment);
                    if (null != learnerFragment) {
                        learnerFragment.startRecorder();
                    }
                } else {

                    Snackbar.make(findViewById(R.id.top_wrapper),
                            getString(R.string.record_deny), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
