/*
 * Activity whose only content is a font size picker, shown as an AlertDialog over a dimmed
 * background. onCreate loads the current preference, builds the four size labels, and hands them
 * to FontSizeAdapter. The adapter draws each row in its own scaled size and checks the current
 * choice. Picking a row saves its index as the new preference. Choosing a row, cancelling, or
 * pressing the cancel button dismisses the dialog, and the listeners then finish the activity with
 * RESULT_OK.
 */
package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Locale;

public class FontSizeWheelDialog extends ActivityClass2
{
	/**
	 * reload is set when the activity is recreated from saved state. isScroll is only reset.
	 */
	boolean reload=false,isScroll;
	FontSizeAdapter fontsize_adapter;
	ArrayList<String> font_size_list;
    /**
     * Set at creation, so a touch outside the window always finishes this activity.
     */
    private boolean isDialog;
    @Override
    public void onAttachedToWindow() {
       super.onAttachedToWindow();
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
        try {
            SharedClass.appendLog("From FontSizeDialog: Create");
            isDialog = true;
            if(!SharedClass.get_default_lang)
            {
                // The locale defaults are captured here only on recreation from saved state, and
                // only if not yet captured.
                if(savedInstanceState!=null)
                {
                    SharedClass.default_lang= Locale.getDefault().toString();
                    SharedClass.default_country= Locale.getDefault().getCountry();
                    SharedClass.get_default_lang=true;
                }

            }
            super.onCreate(savedInstanceState);
            reload = false;
            isScroll = false;
            // Loads the stored size index before any row is drawn, because getView compares each
            // position with SharedClass.font_size_index.
            SharedClass.getFontSizePreference(this);
            font_size_list = new ArrayList<>();
            // The list order is the index order: row pos is scaled by font_size_values[pos], and
            // that position is what gets saved.
            font_size_list.add(getString(R.string.font_size_small));
            font_size_list.add(getString(R.string.font_size_normal));
            font_size_list.add(getString(R.string.font_size_large));
            font_size_list.add(getString(R.string.font_size_extra_large));

            if (savedInstanceState == null) {
                SharedClass.appendLog("From FontSizeDialog: NULL State");
            } else {
                reload = true;
                SharedClass.appendLog("From FontSizeDialog: load Bundle");
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float screenDensity = getResources().getDisplayMetrics().density;

            AlertDialog.Builder alertDialogBuilder;
            alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.font_size);
            alertDialogBuilder.setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // on pressing cancel button
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // The clicked position (0 to 3) is stored. The list dialog then dismisses, which calls
            // the dismiss listener below.
            alertDialogBuilder.setAdapter(new FontSizeAdapter(this, font_size_list), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int item) {
                    // Do something with the selection
                    SharedClass.setFontSizePreference(FontSizeWheelDialog.this, item);
                }
            });
            // Any dismissal ends the activity, so it never stays open without its dialog.
            alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            // Dims what is behind the dialog by half. Assigning flags replaces the window's
            // earlier flags.
            WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
            wlp.dimAmount = 0.5f;
            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            alertDialog.getWindow().setAttributes(wlp);
            alertDialog.show();
        }
        catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}



	@Override
    public void onDestroy() {
        SharedClass.appendLog("FontSizeDialog Destroy ");
        super.onDestroy();
        // The list is emptied and released after super.onDestroy.
        if (font_size_list != null) {
            font_size_list.clear();
        }
        font_size_list = null;

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    SharedClass.appendLog("code "+requestCode);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change always refreshes the captured locale defaults.
		SharedClass.default_lang= Locale.getDefault().toString();
		SharedClass.default_country= Locale.getDefault().getCountry();
		SharedClass.get_default_lang=true;
	}

    @Override

    public boolean onTouchEvent(MotionEvent e) {

        int action  =   e.getAction();


        // A touch outside finishes the activity without setting an explicit result.
        if(isDialog)
        {
            if(MotionEvent.ACTION_OUTSIDE == action){
                finish();
                return true;

            }
        }
        return super.onTouchEvent(e);

    }
	private void updateText()
	{

	}


	/**
	 * The superclass is built with no items, so getCount is overridden to read size_list, which is
	 * the activity's own list.
	 */
	private class FontSizeAdapter extends ArrayAdapter<String> {
		ArrayList<String> size_list;
		Context context;
		public FontSizeAdapter(Context c, ArrayList<String> object) {
			super(c, R.layout.font_size_layout);
			size_list=object;
			context=c;
		}
		public View getView(int pos, View child, ViewGroup parent) {

			// A recycled row view is reused, and only a new one is inflated.
			if (child == null) {
                child = ((Activity) context).getLayoutInflater().inflate (R.layout.font_size_layout, null, false);
			}
			// Horizontal padding is the material dialog padding, and vertical padding is half of
			// it.
			int px = getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material);
			child.setPadding(px, px / 2, px,px/ 2);
			CheckedTextView text	=	(CheckedTextView) child.findViewById(R.id.country_name);
			text.setText(size_list.get(pos));
			// The base size is 24 sp on large screens and 22 sp otherwise, multiplied by the row's
			// factor; with a factor of 1.5, a large screen shows 36 sp.
			if(SharedClass.isLargeScreen(FontSizeWheelDialog.this))
			{
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,24*SharedClass.font_size_values[pos]);
			}
			else
			{
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22*SharedClass.font_size_values[pos]);
			}
			// The check is cleared first because recycled views may still hold the previous row's
			// state.
			text.setChecked(false);
			if(pos== SharedClass.font_size_index)
				text.setChecked(true);
			return (child);
		}
		/**
		 * Empties the same list the activity holds. After clear, getCount throws because size_list
		 * is null.
		 */
		public void clear()
		{
			if (size_list != null) {
				size_list.clear();
			}
            size_list = null;
            context = null;
		}
		@Override
		public int getCount() {
			return size_list.size();
		}
	}
}
