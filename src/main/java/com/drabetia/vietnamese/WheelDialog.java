/*
 * Shows a language picker as an AlertDialog hosted by this activity: onCreate maps each preferred
 * language code to a display name and shows the names in a list. Tapping a row stores its position
 * in select_index, applies that language at once, and redraws the checkmarks and the dialog's
 * texts. Done saves the chosen code and moves it to the front of the stored preference list.
 * Cancel, dismiss and back all finish with RESULT_OK. preferred_lang_list and the adapter's names
 * share positions, so select_index indexes both.
 */
package com.drabetia.vietnamese;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Locale;

public class WheelDialog  extends ActivityClass2{

    CountryAdapter country_adapter;

    AlertDialog alertDialog;

    boolean reload =false;

    boolean isScroll;

    private boolean isDialog;

    /**
     * Row index into both preferred_lang_list and the adapter's names; onCreate resets it to 0, so
     * the first preferred language starts checked.
     */
    int select_index = -1;

    /**
     * Language codes in preference order; the display-name list is built in the same order so
     * positions line up.
     */
    ArrayList<String> preferred_lang_list;


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            SharedClass.appendLog("From WheelDialog: Create");
            // Records the system locale once, and only when the activity is being recreated from
            // saved state; this runs before super.onCreate.
            if(!SharedClass.get_default_lang && savedInstanceState != null) {
                SharedClass.default_lang = Locale.getDefault().toString();
                SharedClass.default_country = Locale.getDefault().getCountry();
                SharedClass.get_default_lang = true;
            }
            super.onCreate(savedInstanceState);

            reload = false;
            isScroll = false;
            select_index = 0;
            preferred_lang_list = SharedClass.getPreferredLanguageList(this);
            // Declared outside the loop, so a code matching no branch reuses the name set for the
            // previous code, keeping one name per code.
            String lang = "";
            ArrayList<String> lang_list = new ArrayList<String>();
            // Example: codes ["vi", "en_GB"] give the names of R.string.vi and R.string.en_gb, in
            // that order.
            for(String lang_x: preferred_lang_list) {
                if (lang_x.equalsIgnoreCase("fr")) {
                    lang = getString(R.string.fr);
                } else if (lang_x.equalsIgnoreCase("zh_Hant")) {
                    lang = getString(R.string.zh_hant);
                } else if (lang_x.equalsIgnoreCase("zh_Hans")) {
                    lang = getString(R.string.zh_hans);
                } else if (lang_x.equalsIgnoreCase("de")) {
                    lang = getString(R.string.de);
                } else if (lang_x.equalsIgnoreCase("it")) {
                    lang = getString(R.string.it);
                } else if (lang_x.equalsIgnoreCase("ja")) {
                    lang = getString(R.string.ja);
                } else if (lang_x.equalsIgnoreCase("ko")) {
                    lang = getString(R.string.ko);
                } else if (lang_x.equalsIgnoreCase("nl")) {
                    lang = getString(R.string.nl);
                } else if (lang_x.equalsIgnoreCase("tr")) {
                    lang = getString(R.string.tr);
                } else if (lang_x.equalsIgnoreCase("pt")) {
                    lang = getString(R.string.pt);
                } else if (lang_x.equalsIgnoreCase("ru")) {
                    lang = getString(R.string.ru);
                } else if (lang_x.equalsIgnoreCase("el")) {
                    lang = getString(R.string.el);
                } else if (lang_x.equalsIgnoreCase("en") || lang_x.equalsIgnoreCase("en_US")) {
                    lang = getString(R.string.en);
                } else if (lang_x.equalsIgnoreCase("en_GB")) {
                    lang = getString(R.string.en_gb);
                } else if (lang_x.equalsIgnoreCase("es")) {
                    lang = getString(R.string.es);
                } else if (lang_x.equalsIgnoreCase("ar")) {
                    lang = getString(R.string.ar);
                } else if (lang_x.equalsIgnoreCase("th")) {
                    lang = getString(R.string.th);
                } else if (lang_x.equalsIgnoreCase("ms")) {
                    lang = getString(R.string.ms);
                } else if (lang_x.equalsIgnoreCase("vi")) {
                    lang = getString(R.string.vi);
                } else if (lang_x.equalsIgnoreCase("id")) {
                    lang = getString(R.string.id);
                }
                // Added once per code, so list position i always matches code i.
                lang_list.add(lang);
            }
            if (savedInstanceState == null) {
                SharedClass.appendLog("From WheelDialog: NULL State");
            }
            else {
                reload = true;
                SharedClass.appendLog("From WheelDialog: load Bundle");
            }

            final LayoutInflater inflater = (LayoutInflater)
                    this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the dialog, not a view hierarchy, owns this layout.
            View view = inflater.inflate(R.layout.wheel_dialog,
                    null);
            AlertDialog.Builder builder = new AlertDialog.Builder(WheelDialog.this);

            builder.setView(view);

            builder.setTitle(R.string.select_language);

            // Cancel finishes without rewriting the stored preference list.
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

            builder.setPositiveButton(getResources().getString(R.string.done),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Apply the chosen language and move it to the front of the preference list
                            SharedClass.setPreferredLanguage(WheelDialog.this, preferred_lang_list.get(select_index));
                            // Example: with list [en, vi, fr] and select_index 2, removing fr
                            // gives [en, vi], and inserting it at 0 gives [fr, en, vi]. The save
                            // on the line above must read the code before this reorder shifts the
                            // indexes.
                            String lang_item = preferred_lang_list.remove(select_index);
                            preferred_lang_list.add(0, lang_item);
                            SharedClass.setPreferredLanguageList(WheelDialog.this, preferred_lang_list);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

            final ListView country_listview = view.findViewById(R.id.choice_container);
            country_adapter = new CountryAdapter(WheelDialog.this, lang_list);
            country_listview.setAdapter(country_adapter);
            country_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the tapped position before loading that language, so the redraw and
                    // the text refresh see the new choice.
                    if(position >= 0){
                        select_index = position;
                        SharedClass.loadLangSetting(WheelDialog.this, preferred_lang_list.get(select_index));
                        // Redraws the rows so that getView moves the checkmark to the new
                        // select_index.
                        country_adapter.notifyDataSetChanged();
                        updateText();
                    }
                }
            });

            // Any way the dialog closes also finishes the activity, so the activity never stays
            // open without its dialog.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SharedClass.appendLog("onDismiss ");
                    setResult(RESULT_OK);
                    finish();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SharedClass.appendLog("onCancel ");
                    setResult(RESULT_OK);
                    finish();
                }
            });
            alertDialog = builder.create();
            // The window attributes are changed before show() so the dim applies when the dialog
            // first appears.
            WindowManager.LayoutParams wlmp = alertDialog.getWindow().getAttributes();
            wlmp.dimAmount = 0.5f;
            // This assignment replaces the attribute's other flags with dim-behind alone.
            wlmp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            alertDialog.show();
        }catch(Exception ex){
            // Any exception during setup is only logged, which leaves the activity open with no
            // dialog.
            SharedClass.appendLog(ex);
        }
    }

    // Refreshes dialog texts after the language setting has changed
    private void updateText(){
        // Does nothing when the dialog was never built or was released in onDestroy.
        if(alertDialog != null){
            alertDialog.setTitle(R.string.select_language);
            // getButton returns the buttons only after show(); this method runs from row taps,
            // which happen after the dialog is shown.
            Button btn1 = alertDialog.getButton(alertDialog.BUTTON_NEGATIVE);
            btn1.setText(R.string.cancel);
            btn1.invalidate();
            Button btn2 = alertDialog.getButton(alertDialog.BUTTON_POSITIVE);
            btn2.setText(R.string.done);
            btn2.invalidate();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        SharedClass.appendLog("WheelDialog Destroy ");
        super.onDestroy();
        // Releases the list, the adapter and the dialog; dismissing the dialog here stops its
        // window from outliving the destroyed activity.
        if(preferred_lang_list != null)
            preferred_lang_list.clear();
        preferred_lang_list = null;
        if(country_adapter != null)
            country_adapter.clear();
        country_adapter = null;
        if(alertDialog != null)
            alertDialog.dismiss();
        alertDialog = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finishes on a touch outside the window, but only while isDialog is true.
        if (isDialog && MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Uses its own list instead of ArrayAdapter's storage, which super receives no items for, so
     * getCount and getView read lang_list directly.
     */
    private class CountryAdapter extends ArrayAdapter<String>{
        LayoutInflater inflater;
        ArrayList<String> lang_list;
        Context context;

        protected CountryAdapter(Context mCon, ArrayList<String> list) {
            super(mCon, R.layout.country_layout);
            this.lang_list = list;
            this.context = mCon;

            inflater = (LayoutInflater) WheelDialog.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count comes from the shared name list, not from the base adapter.
            return lang_list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                // The padding is applied only when a row is newly inflated; recycled rows keep the
                // padding they already have.
                v = inflater.inflate(R.layout.font_size_layout, null, false);
                v.setPadding(getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material),
                        getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material)/2,
                        getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material),
                        getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material)/2);
            }

            CheckedTextView country_name = v.findViewById(R.id.country_name);
            country_name.setText(lang_list.get(position));
            // Cleared first because a recycled row may still carry a check from another position.
            country_name.setChecked(false);
            if(position == select_index)
                country_name.setChecked(true);


            return v;
        }

        @Override
        public void clear() {
            // Empties the same list object that onCreate built, then drops the references, and
            // does not clear the base adapter.
            if(lang_list != null)
                lang_list.clear();
            lang_list = null;
            context = null;
        }

    }
}
