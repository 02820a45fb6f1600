/*
 * Runs the main menu screen, locked to portrait with its action bar hidden. Each create sets up
 * the shared data helper and data. A fresh start adds a MenuScenarioFragment to the main
 * container, while a restore reads support_billing back from the state that onSaveInstanceState
 * wrote. An optional "update_map" extra is handed to checkUpdateInformation. Exiting with back
 * needs two presses: the first shows a toast and sets back_press, and a touch or a resume resets
 * it.
 */
package com.drabetia.vietnamese;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Locale;

public class MenuScenario extends DialogActivityClass2 {
    /**
     * Set by the first back press; cleared by touches, by onResume and by any key that reaches the
     * end of onKeyDown.
     */
    boolean back_press;
    boolean reload;

    public MenuScenario() {
        this.reload = false;
    }

    public void onResume() {
        super.onResume();
        this.back_press = false;
        // The menu is built only once asked for, as Phrasebook asks when its page shows.
        ((MenuScenarioFragment) this.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).updateMenu();
        SharedClass.appendLog("MenuScenario Resume");
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Back from a learner page takes the menu's clicks again, as Phrasebook.updatePage1 does.
        ((MenuScenarioFragment) this.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).setShowMenu(true);
    }

    public void onPause() {
        super.onPause();
        SharedClass.appendLog("MenuScenario Pause ");
    }

    public void onCreate(Bundle savedInstanceState) {
        try {
            SharedClass.appendLog("From MenuScenario: Create");
            if (savedInstanceState != null && !SharedClass.get_default_lang) {
                SharedClass.default_lang = Locale.getDefault().toString();
                SharedClass.default_country = Locale.getDefault().getCountry();
                SharedClass.get_default_lang = true;
            }
            super.onCreate(savedInstanceState);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.reload = false;
            this.back_press = false;
            SharedClass.package_name = this.getPackageName();
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
                actionBar.hide();
            }

            // The helper is created only if missing, but unlike in Learner, dataInitialization
            // runs on every create.
            if (SharedClass.helper == null) {
                SharedClass.helper = new DataHelper(this.getApplicationContext());
            }
            SharedClass.dataInitialization(this);
            if (savedInstanceState == null) {
                SharedClass.appendLog("From MenuScenario: NULL State");

                MenuScenarioFragment scenarioFragment = new MenuScenarioFragment();
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_fragment, scenarioFragment);
                transaction.commit();
            } else {
                this.reload = true;
                // Restores the flag written in onSaveInstanceState, defaulting to false when it is
                // absent.
                SharedClass.support_billing = savedInstanceState.getBoolean("support_billing", false);
                SharedClass.appendLog("From Scenario: load Bundle");
            }

            this.setContentView(R.layout.main);
            SharedClass.currentActivity = this;
            if (this.getIntent().getSerializableExtra("update_map") != null) {
                HashMap field_map = (HashMap) this.getIntent().getSerializableExtra("update_map");

                SharedClass.checkUpdateInformation(this, field_map, false);
                field_map.clear();
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("support_billing", SharedClass.support_billing);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch cancels a pending exit, so the next back press shows the toast again.
        this.back_press = false;
        return super.dispatchTouchEvent(ev);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Double-back exit applies only while nothing is pending and has_close_action is set;
            // otherwise back goes to default handling. Example: the first press sets back_press
            // and returns true. A second press with no touch in between calls finish and then
            // still falls through to the default handling below.
            if (keyCode == KeyEvent.KEYCODE_BACK && !SharedClass.pending && SharedClass.has_close_action) {
                if (!this.back_press) {
                    this.back_press = true;
                    Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
                    return true;
                }

                this.finish();
            }
        } catch (Exception e) {
        }
        this.back_press = false;
        return super.onKeyDown(keyCode, event);
    }
}
