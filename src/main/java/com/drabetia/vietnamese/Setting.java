/*
 * Shows a SettingFragment and shares the SharedClass biller lifecycle with the other screens.
 * onCreate records the device's default locale once, reloads shared data after recreation, rebinds
 * the biller for non-pro users and installs the fragment. When isDialog is true, the window is
 * resized into a centred, dimmed box and a touch outside it closes the screen. onBackPressed and
 * onDestroy both release the biller; clear_biller marks that the back press has already done it.
 */
package com.drabetia.vietnamese;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

public class Setting extends DialogActivityClass2 {
	boolean reload = false;
    private boolean isDialog;

    boolean clear_biller;
	
    @Override
    public void onResume() {
    	super.onResume();

        if (SharedClass.biller == null && !SharedClass.pro) {
            SharedClass.biller = new BillingController(this);
            SharedClass.biller.init(false,this);
            SharedClass.appendLog("recreate biller");
        }
        SharedClass.appendLog("Setting Resume");
    }  
    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        if (isDialog) {
       		final View decorView = getWindow().getDecorView(); 
        	final WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
        	final DisplayMetrics displaymetrics = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Width is 80% of the shorter side and height 55% of the longer side, so the box keeps
            // its size in either orientation: 1080x1920 pixels gives 864 by 1056.
            params.width = (int) (0.80*Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels));
            params.height = (int) (Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels)*0.55);
       		params.gravity = Gravity.CENTER;
       		
            params.dimAmount = 0.5f;
            params.alpha = 1f;
    		// Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone.
    		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            getWindowManager().updateViewLayout(decorView, params);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try {
        	SharedClass.appendLog("From Setting: Create");
            // The default locale is captured only when restoring from saved state, and only once
            // per process through get_default_lang.
            if (!SharedClass.get_default_lang && savedInstanceState != null) {
                SharedClass.default_lang = Locale.getDefault().toString();
                SharedClass.default_country = Locale.getDefault().getCountry();
                SharedClass.get_default_lang = true;
            }
			super.onCreate(savedInstanceState);
        	// Large screens follow the user's rotation setting; on other screens the orientation
        	// is left as it already was.
        	if (SharedClass.isLargeScreen(this)) {
        		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        	}
            reload = false;
            clear_biller = false;

	  		
    		if (savedInstanceState == null) { 
            	SharedClass.appendLog("From Setting: NULL State");

            } else {//reload 
            	reload = true;
                if (SharedClass.helper == null) {
                    SharedClass.helper = new DataHelper(this.getApplicationContext());
                } else {
                    SharedClass.helper.upateStatus();
                }
                SharedClass.dataInitialization(this);
            	SharedClass.appendLog("From Setting: load Bundle");
            }       		
	        setContentView(R.layout.setting_f);
            // As in the other screens, any existing biller is cleared before a fresh one is bound
            // here for non-pro users.
            if (SharedClass.biller != null && SharedClass.biller.getBiller() != null)
                SharedClass.biller.clear();
            if (!SharedClass.pro) {
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false);
            }

	        SettingFragment settingFragment = new SettingFragment();
	        
	        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	        ft.replace(R.id.main_fragment, settingFragment);
	        ft.commit();
        } catch (Exception e) {
        	SharedClass.appendLog(e);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
    	SharedClass.appendLog("Setting Destroy " );            
       super.onDestroy();

        // Skipped when onBackPressed has already released the biller (clear_biller) or when the
        // user is pro.
        if (!(SharedClass.biller == null || clear_biller || SharedClass.pro)) {
            if (SharedClass.biller.getBiller() != null)
                SharedClass.biller.clear();
            SharedClass.biller = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (SharedClass.biller != null && !SharedClass.pro) {
            if (SharedClass.biller.getBiller() != null)
                SharedClass.biller.clear();
            SharedClass.biller = null;
            clear_biller = true;
        }
    	// Clears slide before the superclass handles back, then plays the slide-out transition
    	// explicitly through SharedClass.
    	slide = false;
    	super.onBackPressed();
        SharedClass.slideOutTransition(this,true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
	    // An outside touch finishes the screen only in dialog mode; otherwise the event goes to
	    // the superclass.
	    if (isDialog && MotionEvent.ACTION_OUTSIDE == event.getAction()) {
	        finish();
	    	return true;
	    }
	    return super.onTouchEvent(event);
	}
}
