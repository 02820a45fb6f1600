/*
 * Binds a list of Term entries to a RecyclerView. A trailing null entry becomes a spacer footer,
 * entries whose id is "title" or "more" become header rows, and every other entry is a phrase row.
 * A phrase row expands in place to show its translation and an icon panel for normal and slow
 * playback, recording, replaying the recording and an overflow menu. Expansion, playback and
 * recording state live in the owning LearnerFragment (opened_term, record_player, recorder,
 * isRecording), so the handlers here stop or finish that shared state before acting on the tapped
 * term. Row and button handlers look their term up again by the position stored in the clicked
 * view's tag. One ad view held by the adapter is moved into the expanded row by addAdView or
 * expandGroup and taken out by collapseGroup, hideAdView or a new tap.
 */
package com.drabetia.vietnamese;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ItemTouchHelperAdapter so an ItemTouchHelper can report drags and swipes to it.
 * onItemMove reorders the backing list. onItemDismiss sends the removal notice and does not change
 * the list.
 */
public class TermListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter
{
    /**
     * Set once by the constructor. Outside favourites it makes every phrase row show its favourite
     * star. In favourites, the all-languages globe does nothing unless it is true. It also gives
     * open its starting value.
     */
    private boolean unlock;
    private ViewGroup parent;
    private Activity mContext;
    float size;
    private Typeface translate_font, pinyin_font;
    /**
     * True for the favourites list. In that mode rows show the all-languages globe instead of the
     * per-language star and the title shows a count. clearList keeps the first entry, and
     * addAdView sends no scenario-page event.
     */
    private boolean fav=false;
    /**
     * Edit-mode flag read by onBindViewHolder. showEdit and hideEdit flip it and request a full
     * rebind, so it takes effect only on the next binding pass.
     */
    private boolean edittable=false;
    /**
     * Must be set with setItemTouchHelper before edit mode is shown. The drag-handle touch
     * listener built in showEditView calls startDrag on it as soon as the handle is pressed.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * True once locked content counts as opened for this list: it starts equal to unlock and
     * openUnlock() sets it. When false, tapping a term whose own isOpen() is false shows the
     * purchase dialog instead of expanding the term.
     */
    private boolean open=false;
    /**
     * Header text for the ad held in adView. An empty string makes expandGroup and addAdView fall
     * back to the sponsored string resource.
     */
    private String ads_title= "";
    /**
     * Recomputed from SharedClass.showNativeAds() on every phrase-row tap. When true and the app
     * is not pro, the fragment is asked to generate an ad.
     */
    private boolean showAds;

    /**
     * Used by getChildView to inflate the expanded part of a row. Holders in onCreateViewHolder
     * inflate through their parent's context instead.
     */
    private LayoutInflater inflater;
    /**
     * The caller's list object itself, not a copy. The constructor appends the null footer to it,
     * so sizes read from it include that footer.
     */
    private ArrayList<Term> terms;
    /**
     * The owning fragment, which holds the playback, recording and opened-term state this adapter
     * reads and writes. clearAll sets it to null, and the handlers that test it then return before
     * doing anything.
     */
    private LearnerFragment f;

    /**
     * The single ad view currently held. It is reparented into whichever row expands, and set to
     * null on each phrase-row tap, in hideAdView and in clearAll.
     */
    private ViewGroup adView;

    /**
     * Played when a row expands with animation: show_animation on the child container,
     * show_animation2 on that container's parent.
     */
    Animation show_animation, show_animation2;

    public boolean isScrolling=false;

    /**
     * Adopts the given list as the backing list and appends a null footer entry to that same list.
     * open starts equal to unlock, and ads start hidden until a tap recomputes showAds.
     */
    public TermListAdapter(Activity c, int textViewResourceId, ArrayList<Term> l, LayoutInflater inflater, ViewGroup parent, boolean fav, LearnerFragment f, boolean unlock)
    {
        terms = l;
        mContext = c;
        this.inflater=inflater;
        this.parent=parent;
        this.fav=fav;
        this.edittable=false;

        translate_font = Typefaces.get(c, "fonts/translate.mp3");
        pinyin_font = Typefaces.get(c, "fonts/pinyin.mp3");
        this.f=f;

        this.unlock=unlock;
        this.open=unlock;
        showAds=false;

        // Loaded once per adapter and reused by every animated expandGroup call, so they are
        // shared by all rows.
        show_animation= AnimationUtils.loadAnimation(c, R.anim.view_show);
        show_animation2= AnimationUtils.loadAnimation(c, R.anim.view_show2);

        show_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // trailing null entry becomes the footer row
        terms.add(null);
    }

    /**
     * Called by the ItemTouchHelper as a row is dragged across another. The list is reordered
     * before notifyItemMoved, so the RecyclerView's notion of positions matches terms. Equal
     * positions are ignored.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            updateList(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * The RecyclerView is told the row is gone, but terms keeps the entry. The delete dialog in
     * showEditView removes entries from the list itself.
     */
    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    public void setItemTouchHelper(ItemTouchHelper mItemTouchHelper){
        this.mItemTouchHelper = mItemTouchHelper;
    }

    /**
     * Counts every entry, the null footer included. A list holding only the footer reports one
     * row, and a null list reports zero.
     */
    @Override
    public int getItemCount() {
        if(terms != null && terms.size() > 0)
        {
            return terms.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Row count without the trailing footer: one less when the last entry is null. Example: three
     * terms plus the footer gives size 4 and returns 3. Title entries are still counted, which is
     * why the favourites title subtracts one more.
     */
    public int getItemCount2() {
        if(terms != null && terms.size() > 0)
        {
            if(terms.get(terms.size()-1) == null){
                return terms.size() - 1;
            }else{
                return terms.size();
            }
        }
        else
        {
            return 0;
        }
    }


    /**
     * Remove-then-insert shifts the entries in between by one place. Example: [A,B,C,D] moving 0
     * to 2 first removes A to give [B,C,D], then inserts at 2 to give [B,C,A,D].
     */
    public void updateList(int oldPosition, int newPosition) {
        Term data = terms.remove(oldPosition);
        terms.add(newPosition, data);
    }

    /**
     * Builds the expanded part of a term row: the translation line, an optional phonetic line and,
     * unless SharedClass.hide_row is set, the icon panel with its five buttons. Each button is
     * tagged with groupPosition so its handler can fetch the term through getItem at tap time.
     * Returns null when the fragment or inflater has been cleared. A null term gives the bare
     * inflated layout.
     */
    public View getChildView(int groupPosition, final Term t) {
        if(f == null || inflater == null)
        {
            return null;
        }

        // Inflated without a parent. expandGroup adds the result to the row's childview_container
        // and stores it as the term's child view.
        View v = inflater.inflate(R.layout.term_list_item_translate, null);

        if(t != null){

            SpannableString s = t.getSpannableTranslate();
            SpannableString sp = t.getSpannableTranslatePinYin();
            TextView pinyin= (TextView) v.findViewById(R.id.pinyin);

            pinyin.setPaintFlags(pinyin.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

            // The phonetic line is hidden when it is empty, equals the learn-language code, or
            // phonetics are switched off. Otherwise it is still hidden when the translation is
            // empty or equals the language code, because then the phonetic text is moved into the
            // main word line further down.
            if(t.getTranslatePinYin().equals(f.learn_lang) || t.getTranslatePinYin().equals("") || !SharedClass.show_phonetic)
            {
                pinyin.setVisibility(View.GONE);
            }
            else
            {
                if(t.getTranslate().equals(f.learn_lang) || t.getTranslate().equals("")){
                    pinyin.setVisibility(View.GONE);
                }else{
                    pinyin.setVisibility(View.VISIBLE);
                }
            }
            TextView word = (TextView) v.findViewById(R.id.word);
            // Both lines get new layout params that fill the width, which is what lets the gravity
            // set below push the text to either edge.
            word.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pinyin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The "ar" learn language right-aligns both lines. Every other language is
            // left-aligned.
            if(f.learn_lang.equals("ar"))
            {
                word.setGravity(Gravity.RIGHT);
                pinyin.setGravity(Gravity.RIGHT);
            }
            else
            {
                word.setGravity(Gravity.LEFT);
                pinyin.setGravity(Gravity.LEFT);
            }

            // Flag "N" keeps the layout colours. "S" paints both whole lines in the special
            // colour. "R" paints only each "..." placeholder in the translation and phonetic text.
            if(!(t.getFlag().equals("N")))
            {
                if(t.getFlag().equals("S"))
                {
                    word.setTextColor(mContext.getResources().getColor(R.color.term_fontcolor_special));
                    pinyin.setTextColor(mContext.getResources().getColor(R.color.term_fontcolor_special));
                }
                else if(t.getFlag().equals("R")){
                    // Walks the translation and colours every "..." occurrence. st is the offset
                    // in the full string where the remaining suffix starts. Example: "a...b...c"
                    // finds index 1, spans 1 to 4, sets st to 4 and end to "b...c". Index 1 again
                    // then spans 5 to 8, st becomes 8, end is "c", and the loop stops.
                    if(t.getTranslate().indexOf("...")>-1){
                        String end= s.toString();
                        int st=0;
                        while(end.indexOf("...")>-1){
                            int index=end.indexOf("...");
                            s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.term_fontcolor_special)), st+index, st+index+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            st+=(index+3);
                            end=end.substring(index+3);
                            SharedClass.appendLog(end+" "+st);
                        }
                    }

                    // The same "..." walk over the phonetic text, with its own st offset.
                    if(t.getTranslatePinYin().indexOf("...")>-1){
                        String end= sp.toString();
                        int st=0;
                        while(end.indexOf("...")>-1){
                            int index=end.indexOf("...");
                            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.term_fontcolor_special)), st+index, st+index+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            st+=(index+3);
                            end=end.substring(index+3);
                            SharedClass.appendLog(end+" "+st);
                        }
                    }
                }
            }

            // Styles the first occurrence of the localised masculine tag: italic, in the word
            // line's current colour at alpha 127 of 255, about half opacity. For "ar", "he" and
            // "fa" it is also scaled to 0.9. The colour is read from the view, so this must run
            // after the flag colouring above.
            if(s.toString().contains(mContext.getString(R.string.masculine)))
            {
                // Parentheses in the tag are escaped so a bracketed tag such as "(m)" is matched
                // literally rather than as a regex group.
                Pattern p = Pattern.compile(mContext.getString(R.string.masculine).replace("(", "\\(").replace(")", "\\)"));
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()), Color.blue(word.getCurrentTextColor())));
                    s.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(f.learn_lang.equals("ar") || f.learn_lang.equals("he") || f.learn_lang.equals("fa")){
                        s.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }


            // The same styling for the feminine tag. As with the others, only the first match is
            // styled.
            if(s.toString().contains(mContext.getString(R.string.feminine)))
            {
                Pattern p = Pattern.compile(mContext.getString(R.string.feminine).replace("(", "\\(").replace(")", "\\)"));
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()), Color.blue(word.getCurrentTextColor())));
                    s.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(f.learn_lang.equals("ar") || f.learn_lang.equals("he") || f.learn_lang.equals("fa")){
                        s.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // The same styling for the formal tag.
            if(s.toString().contains(mContext.getString(R.string.formal)))
            {
                Pattern p = Pattern.compile(mContext.getString(R.string.formal).replace("(", "\\(").replace(")", "\\)"));
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()), Color.blue(word.getCurrentTextColor())));
                    s.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(f.learn_lang.equals("ar") || f.learn_lang.equals("he") || f.learn_lang.equals("fa")){
                        s.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // The same styling for the informal tag.
            if(s.toString().contains(mContext.getString(R.string.informal)))
            {
                Pattern p = Pattern.compile(mContext.getString(R.string.informal).replace("(", "\\(").replace(")", "\\)"));
                Matcher m = p.matcher(s);
                if(m.find())
                {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(word.getCurrentTextColor()), Color.green(word.getCurrentTextColor()), Color.blue(word.getCurrentTextColor())));
                    s.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(f.learn_lang.equals("ar") || f.learn_lang.equals("he") || f.learn_lang.equals("fa")){
                        s.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }


            // The four tags are styled again in the phonetic text. Here the base colour comes from
            // the phonetic line, which may differ from the word line under flag "S".
            if(sp.toString().contains(mContext.getString(R.string.masculine)))
            {
                Pattern p = Pattern.compile(mContext.getString(R.string.masculine).replace("(", "\\(").replace(")", "\\)"));
                Matcher m = p.matcher(sp);
                if(m.find())
                {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(pinyin.getCurrentTextColor()), Color.green(pinyin.getCurrentTextColor()), Color.blue(pinyin.getCurrentTextColor())));
                    sp.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(f.learn_lang.equals("ar") || f.learn_lang.equals("he") || f.learn_lang.equals("fa")){
                        sp.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }


            // Feminine tag in the phonetic text.
            if(sp.toString().contains(mContext.getString(R.string.feminine)))
            {
                Pattern p = Pattern.compile(mContext.getString(R.string.feminine).replace("(", "\\(").replace(")", "\\)"));
                Matcher m = p.matcher(sp);
                if(m.find())
                {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(pinyin.getCurrentTextColor()), Color.green(pinyin.getCurrentTextColor()), Color.blue(pinyin.getCurrentTextColor())));
                    sp.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(f.learn_lang.equals("ar") || f.learn_lang.equals("he") || f.learn_lang.equals("fa")){
                        sp.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // Formal tag in the phonetic text.
            if(sp.toString().contains(mContext.getString(R.string.formal)))
            {
                Pattern p = Pattern.compile(mContext.getString(R.string.formal).replace("(", "\\(").replace(")", "\\)"));
                Matcher m = p.matcher(sp);
                if(m.find())
                {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(pinyin.getCurrentTextColor()), Color.green(pinyin.getCurrentTextColor()), Color.blue(pinyin.getCurrentTextColor())));
                    sp.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(f.learn_lang.equals("ar") || f.learn_lang.equals("he") || f.learn_lang.equals("fa")){
                        sp.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // Informal tag in the phonetic text.
            if(sp.toString().contains(mContext.getString(R.string.informal)))
            {
                Pattern p = Pattern.compile(mContext.getString(R.string.informal).replace("(", "\\(").replace(")", "\\)"));
                Matcher m = p.matcher(sp);
                if(m.find())
                {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(pinyin.getCurrentTextColor()), Color.green(pinyin.getCurrentTextColor()), Color.blue(pinyin.getCurrentTextColor())));
                    sp.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(f.learn_lang.equals("ar") || f.learn_lang.equals("he") || f.learn_lang.equals("fa")){
                        sp.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }


            // With no usable translation, the styled phonetic text fills the word line and the
            // phonetic line, already hidden above, stays empty.
            if(t.getTranslate().equals(f.learn_lang) || t.getTranslate().equals("")){
                word.setText(sp);
            }else{
                word.setText(s);
                pinyin.setText(sp);
            }

            word.setPaintFlags(word.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

            // Scales the layout's pixel size by the chosen font factor. The view is freshly
            // inflated on each call, so the factor is applied once. Example: 16px with factor 1.25
            // becomes 20px.
            word.setTextSize(TypedValue.COMPLEX_UNIT_PX, word.getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);
            pinyin.setTextSize(TypedValue.COMPLEX_UNIT_PX, pinyin.getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);

            // hide_row hides the whole icon panel, and none of the button handlers below are
            // attached.
            View iconPanel= v.findViewById(R.id.icon_panel);
            if(!SharedClass.hide_row) {
                // Sound button: plays the term at normal speed, or pauses it when that playback is
                // already running.
                ImageView btn_sound = (ImageView) iconPanel.findViewById(R.id.btn_sound).findViewById(R.id.icon);
                SharedClass.setTint(mContext, btn_sound, R.drawable.speaker, R.color.speak_color, R.color.speak_color, R.color.speak_color, false);
                // Read back in onClick to fetch the term. The value is the term's index in terms
                // when the row was expanded.
                iconPanel.findViewById(R.id.btn_sound).setTag(groupPosition);
                iconPanel.findViewById(R.id.btn_sound).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (f == null) {
                                return;
                            }

                            f.clicked_term = true;
                            f.hideKeyboard();
                            int position = (int) v.getTag();
                            Term open_target = getItem(position);
                            f.stopPlayAll();

                            // A recording in progress is finished first, so tapping sound ends the
                            // take and uploads it if this is the opened term.
                            try {
                                if (f.isRecording) {
                                    afterRecord(open_target);
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            // The fragment's recording player is paused so the take and the phrase
                            // sound do not play at once.
                            try {
                                if (f.record_player != null) {
                                    if (f.record_player.isPlaying()) {
                                        f.record_player.pause();
                                    }
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            // getMP(true) is the player the slow button toggles. It is paused here
                            // before normal playback is considered.
                            try {
                                if (open_target.getMP(true) != null) {
                                    if (open_target.getMP(true).isPlaying()) {
                                        open_target.getMP(true).pause();
                                    }
                                }

                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            // All rings are cleared before the toggle decision, so a paused
                            // player's ring does not keep spinning.
                            resetAllButtons(open_target);

                            // A second tap while normal playback runs acts as pause. It returns
                            // before handleSoundClick, so playback does not restart.
                            if (open_target.getMP(false) != null) {
                                if (open_target.getMP(false).isPlaying()) {
                                    open_target.getMP(false).pause();
                                    SharedClass.appendLog("sound playing pause");
                                    return;
                                }
                            }

                            handleSoundClick(open_target);
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                    }
                });

                // Slow button: plays the term with playSlowSound at sound_speed plus slow_ratio,
                // or pauses it when already playing.
                ImageView btn_slow = (ImageView) iconPanel.findViewById(R.id.btn_slow).findViewById(R.id.icon);
                SharedClass.setTint(mContext, btn_slow, R.drawable.turtle, R.color.speak_color, R.color.speak_color, R.color.speak_color, false);
                iconPanel.findViewById(R.id.btn_slow).setTag(groupPosition);

                // The slow button is hidden below API 23 (M). Its handler is still attached but
                // cannot be tapped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    iconPanel.findViewById(R.id.btn_slow).setVisibility(View.GONE);
                }

                iconPanel.findViewById(R.id.btn_slow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        try {
                            if (f == null) {
                                return;
                            }
                            f.clicked_term = true;
                            f.stopPlayAll();
                            f.hideKeyboard();
                            int position = (int) view.getTag();
                            final Term open_target = getItem(position);

                            // The same shared cleanup as the sound button: finish any recording
                            // and pause the recording player, then pause normal playback.
                            try {
                                if (f.isRecording) {
                                    afterRecord(open_target);
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                            try {
                                if (f.record_player != null) {
                                    if (f.record_player.isPlaying()) {
                                        f.record_player.pause();
                                    }
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                            try {
                                if (open_target.getMP(false) != null) {
                                    if (open_target.getMP(false).isPlaying()) {
                                        open_target.getMP(false).pause();
                                    }
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            resetAllButtons(open_target);

                            // A running slow playback is paused and the method returns, which
                            // makes the button a toggle.
                            try {
                                if (open_target.getMP(true) != null) {
                                    if (open_target.getMP(true).isPlaying()) {
                                        open_target.getMP(true).pause();
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            // On completion, audio focus is released and the slow button's ring is
                            // reset. The term's child view is looked up at that moment, because
                            // the row may have collapsed while the sound played.
                            MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    SharedClass.appendLog("onCompletion slow ");

                                    if (f != null) {
                                        f.releaseAudioFocus();
                                    }

                                    if (open_target.getChildView() == null) {
                                        return;
                                    }

                                    View iconPanel = open_target.getChildView().findViewById(R.id.icon_panel);
                                    iconPanel.findViewById(R.id.btn_slow).findViewById(R.id.icon).setVisibility(View.VISIBLE);
                                    iconPanel.findViewById(R.id.btn_slow).findViewById(R.id.circle).setVisibility(View.INVISIBLE);
                                    CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_slow).findViewById(R.id.circle);
                                    iv_circle.stopAnim();
                                }
                            };

                            // With a child view, the ring is sized to the icon and handed to
                            // playSlowSound together with the fragment's progress handler. Without
                            // one, playback starts with no progress display.
                            if (open_target.getChildView() != null) {
                                View iconPanel = open_target.getChildView().findViewById(R.id.icon_panel);

                                CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_slow).findViewById(R.id.circle);
                                RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) iconPanel.findViewById(R.id.btn_slow).findViewById(R.id.icon).getLayoutParams();
                                RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) iv_circle.getLayoutParams();

                                // The ring's size is the icon's size plus its margins, minus the
                                // ring's own margins. Example: icon width 48 with margins 8 and 8
                                // and ring margins 4 and 4 gives 48+16-8 = 56.
                                int w = icon_params.width + icon_params.rightMargin + icon_params.leftMargin - circle_params.rightMargin - circle_params.leftMargin;
                                int h = icon_params.height + icon_params.topMargin + icon_params.bottomMargin - circle_params.topMargin - circle_params.bottomMargin;

                                circle_params.width = w;
                                circle_params.height = h;
                                iv_circle.setLayoutParams(circle_params);
                                iv_circle.init(w, h, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, 270, 270);
                                open_target.playSlowSound(mContext, SharedClass.sound_speed + SharedClass.slow_ratio, listener, iv_circle, f.progressHandler);
                            } else {
                                open_target.playSlowSound(mContext, SharedClass.sound_speed + SharedClass.slow_ratio, listener);
                            }
                            ((ViewGroup) view).getChildAt(0).setSelected(true);
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                    }
                });

                // Play button: toggles playback of the user's recorded take through the fragment's
                // shared record_player.
                final ImageView btn_play = (ImageView) iconPanel.findViewById(R.id.btn_play).findViewById(R.id.icon);
                SharedClass.setTint(mContext, btn_play, R.drawable.record_play, R.color.player_color, R.color.player_color, R.color.player_color, false);
                iconPanel.findViewById(R.id.btn_play).setTag(groupPosition);
                iconPanel.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        try {
                            if (f == null) {
                                return;
                            }
                            f.clicked_term = true;
                            f.hideKeyboard();
                            f.stopPlayAll();

                            int position = (int) view.getTag();
                            final Term open_target = getItem(position);

                            try {
                                if (f.isRecording) {
                                    afterRecord(open_target);
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            // Unlike the other buttons, rings are reset before both term players
                            // are paused. The toggle decision below depends only on record_player.
                            resetAllButtons(open_target);

                            try {
                                if (open_target.getMP(false) != null) {
                                    if (open_target.getMP(false).isPlaying()) {
                                        open_target.getMP(false).pause();
                                    }
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            try {
                                if (open_target.getMP(true) != null) {
                                    if (open_target.getMP(true).isPlaying()) {
                                        open_target.getMP(true).pause();
                                    }
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            // If the take is already playing, this tap pauses it, restores the
                            // play icon and returns without starting anything.
                            try {
                                if (f.record_player != null) {
                                    if (f.record_player.isPlaying()) {
                                        f.record_player.pause();

                                        if (open_target.getChildView() == null) {
                                            return;
                                        }

                                        View iconPanel = open_target.getChildView().findViewById(R.id.icon_panel);
                                        iconPanel.findViewById(R.id.btn_play).findViewById(R.id.icon).setVisibility(View.VISIBLE);
                                        iconPanel.findViewById(R.id.btn_play).findViewById(R.id.circle).setVisibility(View.INVISIBLE);
                                        CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_play).findViewById(R.id.circle);
                                        iv_circle.stopAnim();
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            // Any earlier player is released and a new MediaPlayer is built for
                            // each play, so the newest file on disk is read.
                            try {
                                if (f.record_player != null) {
                                    f.record_player.release();
                                    f.record_player = null;
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            // Falls back to getRecordFilePathOld() when nothing exists at
                            // getRecordFilePath(). The same two-path lookup decides the marker,
                            // the menu and deletion elsewhere.
                            File ofile = new File(open_target.getRecordFilePath());

                            if (ofile.exists() == false) {
                                ofile = new File(open_target.getRecordFilePathOld());
                            }
                            FileInputStream file_input = null;
                            if (ofile.exists()) {
                                // The data source is set from the stream's file descriptor and the
                                // stream is closed before prepare(). prepare() runs synchronously
                                // on the click thread.
                                f.record_player = new MediaPlayer();
                                try {
                                    SharedClass.appendLog("record " + open_target.getRecordFilePath());
                                    file_input = new FileInputStream(ofile);
                                    f.record_player.setDataSource(file_input.getFD());
                                    file_input.close();
                                    f.record_player.prepare();
                                    // When the take finishes, audio focus is released, startUpload
                                    // is called for the term, and the play ring is reset if the
                                    // row is still expanded.
                                    f.record_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            SharedClass.appendLog("onCompletion record_player ");
                                            if (f != null) {
                                                f.releaseAudioFocus();
                                            }

                                            if (f != null && open_target != null) {
                                                f.startUpload(open_target);
                                            }

                                            if (open_target.getChildView() == null) {
                                                return;
                                            }

                                            View iconPanel = open_target.getChildView().findViewById(R.id.icon_panel);
                                            iconPanel.findViewById(R.id.btn_play).findViewById(R.id.icon).setVisibility(View.VISIBLE);
                                            iconPanel.findViewById(R.id.btn_play).findViewById(R.id.circle).setVisibility(View.INVISIBLE);
                                            CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_play).findViewById(R.id.circle);
                                            iv_circle.stopAnim();
                                        }
                                    });

                                    if (open_target.getChildView() != null) {
                                        View iconPanel = open_target.getChildView().findViewById(R.id.icon_panel);
                                        CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_play).findViewById(R.id.circle);

                                        RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) iconPanel.findViewById(R.id.btn_play).findViewById(R.id.icon).getLayoutParams();

                                        RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) iv_circle.getLayoutParams();

                                        int w = icon_params.width + icon_params.rightMargin + icon_params.leftMargin - circle_params.rightMargin - circle_params.leftMargin;
                                        int h = icon_params.height + icon_params.topMargin + icon_params.bottomMargin - circle_params.topMargin - circle_params.bottomMargin;

                                        circle_params.width = w;
                                        circle_params.height = h;

                                        iv_circle.setLayoutParams(circle_params);
                                        iv_circle.init(w, h, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.player_color, 270, 270);

                                        // The ring and the take's duration in milliseconds go to
                                        // the fragment's progressHandler as one message, with the
                                        // duration under the key "duration". Nothing is sent if
                                        // the handler is null.
                                        Message m = new Message();
                                        m.obj = iv_circle;
                                        Bundle b = new Bundle();
                                        int duration = f.record_player.getDuration();
                                        b.putInt("duration", duration);
                                        m.setData(b);

                                        if (f.progressHandler != null) {
                                            f.progressHandler.sendMessage(m);
                                        }
                                    }
                                    f.record_player.start();
                                } catch (IOException e) {
                                    SharedClass.appendLog(e);
                                }
                            } else {
                                // With no file on either path, the normal sound plays instead, an
                                // error event is tracked and a snackbar shows the record_miss_msg
                                // string.
                                open_target.playSound(mContext, SharedClass.sound_speed, new NormalCompleteListener(f, open_target));
                                SharedClass.sendTrackerEvent(mContext, "Error", "Missing recorded sound file", open_target.getId());
                                f.outputToSnackbar(mContext.getString(R.string.record_miss_msg));
                            }
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                    }
                });


                // The play button starts visible only when a recording exists on one of the two
                // paths.
                File ofile = new File(t.getRecordFilePath());

                if (ofile.exists() == false) {
                    ofile = new File(t.getRecordFilePathOld());
                }

                if (ofile.exists()) {
                    ((View) btn_play.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) btn_play.getParent()).setVisibility(View.GONE);
                }

                // Record button: a first tap starts a new take, and a tap while recording ends it
                // and plays it back.
                ImageView btn_record = (ImageView) iconPanel.findViewById(R.id.btn_record).findViewById(R.id.icon);
                SharedClass.setTint(mContext, btn_record, R.drawable.record, R.color.recorder_color, R.color.recorder_color, R.color.recorder_color, false);
                iconPanel.findViewById(R.id.btn_record).setTag(groupPosition);
                iconPanel.findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        try {
                            if (f == null) {
                                return;
                            }
                            f.clicked_term = true;
                            f.stopPlayAll();
                            f.hideKeyboard();
                            int position = (int) view.getTag();
                            Term open_target = getItem(position);

                            // Both phrase players are paused before recording starts or stops, so
                            // the take does not pick up their sound.
                            try {
                                if (open_target.getMP(false) != null) {
                                    if (open_target.getMP(false).isPlaying()) {
                                        open_target.getMP(false).pause();
                                    }
                                }

                                if (open_target.getMP(true) != null) {
                                    if (open_target.getMP(true).isPlaying()) {
                                        open_target.getMP(true).pause();
                                    }
                                }

                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }

                            // A tap while recording finishes the take, plays the record_end sound
                            // and clicks the play button in code, so the new take is heard
                            // straight away.
                            if (f.isRecording) {
                                afterRecord(open_target);
                                SharedClass.playSound(mContext, R.raw.record_end);

                                if (open_target.getChildView() != null) {
                                    View play_btn = open_target.getChildView().findViewById(R.id.icon_panel).findViewById(R.id.btn_play);
                                    play_btn.performClick();
                                }
                            } else {
                                // Starting a take: any existing recording on either path is
                                // deleted, the recorder and recording player are released, and all
                                // rings are reset before recording begins.
                                try {
                                    File ofile = new File(open_target.getRecordFilePath());
                                    if (ofile.exists()) {
                                        ofile.delete();
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                try {
                                    File ofile = new File(open_target.getRecordFilePathOld());
                                    if (ofile.exists()) {
                                        ofile.delete();
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                try {
                                    if (f.recorder != null) {
                                        f.recorder.release();
                                        f.recorder = null;
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                try {
                                    if (f.record_player != null) {
                                        f.record_player.release();
                                        f.record_player = null;
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                resetAllButtons(open_target);

                                // Records at once when RECORD_AUDIO is granted. Otherwise the
                                // permission is requested with SharedClass.PERMISSION_RECORDER as
                                // the request code, and recording does not start on this tap.
                                if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                    f.startRecorder();
                                } else {
                                    // Activity.requestPermissions exists only from API 23. On
                                    // older systems the call throws NoSuchMethodError, which the
                                    // first catch below absorbs.
                                    mContext.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, SharedClass.PERMISSION_RECORDER);
                                }
                            }
                        } catch (NoSuchMethodError e) {
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                    }
                });

                // Overflow button: opens the word_popup menu with copy, share and, when a
                // recording exists, delete.
                ImageView btn_overflow = (ImageView) iconPanel.findViewById(R.id.btn_overflow).findViewById(R.id.icon);
                SharedClass.setTint(mContext, btn_overflow, R.drawable.abc_ic_menu_overflow_material, R.color.speak_color, R.color.speak_color, R.color.speak_color, false);
                iconPanel.findViewById(R.id.btn_overflow).setTag(groupPosition);

                iconPanel.findViewById(R.id.btn_overflow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        try {
                            if (f == null) {
                                return;
                            }
                            f.stopPlayAll();
                            f.clicked_term = true;
                            f.hideKeyboard();
                            int position = (int) v.getTag();
                            final Term open_target = getItem(position);

                            PopupMenu popup = new PopupMenu(mContext, v);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.word_popup, popup.getMenu());

                            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {
                                }
                            });
                            // The delete item is made visible only when a recording exists on
                            // either path. A failed check leaves the menu as inflated.
                            try {
                                File ofile = new File(open_target.getRecordFilePath());
                                if (ofile.exists() == false) {
                                    ofile = new File(open_target.getRecordFilePathOld());
                                }

                                if (ofile.exists()) {
                                    popup.getMenu().findItem(R.id.del_option).setVisible(true);
                                }
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    int itemId = item.getItemId();
                                    // Copy registers the button for a context menu, opens it and
                                    // unregisters it in one go, and only while the activity is not
                                    // finishing. The tracking event fires either way.
                                    if (itemId == R.id.copy_option) {
                                        try {
                                            if (mContext != null && !mContext.isFinishing()) {
                                                mContext.registerForContextMenu(v);
                                                mContext.openContextMenu(v);
                                                mContext.unregisterForContextMenu(v);
                                            }
                                        } catch (Exception e) {
                                            SharedClass.appendLog(e);
                                        }

                                        SharedClass.sendTrackerEvent(mContext, "Button action", "Copy phrases", open_target.getId());
                                        return true;
                                    } else if (itemId == R.id.share_option) {
                                        // %1 is replaced by the shareword_word1 string, %2 by the
                                        // term and %3 by the translation. Literal backslash-n
                                        // sequences become " / ", so a term stored as "Hi\nHello"
                                        // is shared as "Hi / Hello".
                                        String share_text = mContext.getString(R.string.shareword_word1);
                                        share_text = mContext.getString(R.string.phrase_share).replace("%1", share_text).replace("%2",
                                                open_target.getTerm().replace("\\n", " / ")).replace("%3", open_target.getTranslate().replace("\\n", " / "));

                                        SharedClass.shareItem(mContext, mContext.getString(R.string.shareword_title), share_text);

                                        SharedClass.sendTrackerEvent(mContext, "Button action", "Share phrases", open_target.getId());

                                        return true;
                                    } else if (itemId == R.id.del_option) {
                                        try {
                                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        File ofile1 = new File(open_target.getRecordFilePath());
                                                        if (ofile1.exists()) {
                                                            ofile1.delete();
                                                        }

                                                        ofile1 = new File(open_target.getRecordFilePathOld());
                                                        if (ofile1.exists()) {
                                                            ofile1.delete();
                                                        }

                                                        if (open_target.getView() != null) {
                                                            open_target.getView().findViewById(R.id.record_exist).setVisibility(View.GONE);
                                                        }

                                                        if (open_target.getChildView() != null) {
                                                            open_target.getChildView().findViewById(R.id.btn_play).setVisibility(View.GONE);
                                                        }
                                                    } catch (Exception e) {
                                                        SharedClass.appendLog(e);
                                                    }

                                                    SharedClass.sendTrackerEvent(mContext, "Button action", "Tap delete", "Delete recorded sound");
                                                    dialog.cancel();
                                                }
                                            };

                                            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    SharedClass.sendTrackerEvent(mContext, "Button action", "Tap delete", "Cancel delete action");
                                                    dialog.cancel();
                                                }
                                            };
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                            builder.setMessage(mContext.getString(R.string.del_recording_confirm));

                                            builder.setPositiveButton(mContext.getResources().getString(R.string.yes), dialogClickListener);

                                            builder.setNegativeButton(mContext.getResources().getString(R.string.no), cancelListener);
                                            builder.create().show();
                                        } catch (Exception e) {
                                        }

                                        // Sent as soon as the dialog is shown, before the user
                                        // answers.
                                        SharedClass.sendTrackerEvent(mContext, "Button action", "Delete recorded phrases", open_target.getId());
                                        return true;
                                    } else {
                                        return true;
                                    }
                                }
                            });
                            popup.show();
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                    }
                });
            }
            else{
                iconPanel.setVisibility(View.GONE);
            }
        }
        // Returned even for a null term. expandGroup stores it as the term's child view either
        // way.
        return v;
    }

    /**
     * Returns null rather than throwing for an out-of-range position. The footer position also
     * gives null.
     */
    public Term getItem(int groupPosition) {
        try{
            return terms.get(groupPosition);
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Ids are positions, so a row's id changes whenever rows move.
     */
    @Override
    public long getItemId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Linear search by local id. It returns -1 at the first null entry, which ends the search at
     * the footer. t must not be null.
     */
    public int getItemPosition(Term t)
    {
        for(int i=0; i<terms.size(); i++){

            Term o = terms.get(i);

            if(o == null){
                return -1;
            }

            if(t.getLocalId().equals(o.getLocalId())){
                return i;
            }
        }
        return -1;
    }

    /**
     * Types come from getItemViewType: 0 is a phrase row, 1 a title row and 2 the "more" row. Any
     * other type, in practice 3 for the null footer, gets a blank spacer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 0:  //TYPE_TERM
                View v1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.term_list_item, viewGroup, false);

                return new TermViewHolder(v1);
            case 1: //TYPE_TITLE
                View v2 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.term_list_title, viewGroup, false);

                return new TitleViewHolder(v2);
            case 2: //TITLE_MORE


                View v3 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.term_list_title2, viewGroup, false);

                return new TitleViewHolder2(v3);

        }
        // empty footer: a LinearLayout sized to leave room below the last row
        LinearLayout emptyLin = new LinearLayout(viewGroup.getContext());
        FooterHolder emptyFooter=new FooterHolder(emptyLin);
        // The height adds fab_size, content_margin and content_margin_small, each already in
        // pixels, then truncates. Example: 56.0 + 16.0 + 8.5 gives 80.5, set as 80.
        RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,(int)(mContext.getResources().getDimension(R.dimen.fab_size)+mContext.getResources().getDimension(R.dimen.content_margin)+mContext.getResources().getDimension(R.dimen.content_margin_small)));
        emptyFooter.itemView.setLayoutParams(params);

        return emptyFooter;
    }

    /**
     * Binds by view type. A null list or a null entry, the footer, binds nothing. Phrase rows get
     * text styling, favourite button state and a tap handler. If the row's term is the fragment's
     * opened term, it is re-expanded without animation and its running rings are restored.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(terms==null){
            return;
        }

        final Term term = terms.get(position);

        if(term==null){
            return;
        }

        // This string tag is replaced by an Integer tag further down for phrase rows and "more"
        // rows. The click handlers cast the tag to int, so they depend on that later assignment.
        holder.itemView.setTag(position+"");

        switch (getItemViewType(position)) {
            case 0:
                if(term==null){
                    return;
                }

                try {
                    // initMP runs on every bind with the current sound speed, before the row's
                    // views are touched.
                    term.initMP(mContext, SharedClass.sound_speed);
                    final TermViewHolder holder1 = (TermViewHolder) holder;
                    holder1.term_click.setSelected(false);
                    holder1.pro_flag.setVisibility(View.GONE);

                    holder.itemView.setLongClickable(false);

                    // A recycled holder may still contain the expanded child of another term, so
                    // the container is emptied. Expansion is redone below only for the opened
                    // term.
                    if(holder1.container != null){
                        holder1.container.removeAllViews();
                    }

                    // Likewise, any ad left in a recycled row is removed and its wrapper hidden.
                    if(holder1.adView_wrapper != null && holder1.adView != null){
                        holder1.adView.removeAllViews();
                        holder1.adView_wrapper.setVisibility(View.GONE);
                    }

                    ViewGroup add_fav_group = holder1.addFav;

                    final ImageView fav_image= ((ImageView) add_fav_group.getChildAt(0));

                    View del = holder1.del;

                    // The delete button carries the position for showEditView's handler, which
                    // reads it at tap time.
                    del.setTag(position);

                    // Favourites list: the star becomes the all-languages globe and the delete
                    // button stays hidden until edit mode.
                    if(fav){
                        holder1.addFav.setVisibility(View.VISIBLE);
                        del.setVisibility(View.GONE);
                        // The globe icon, orange when the term is a favourite in every language (as the click sets it).
                        int globe_color = SharedClass.helper.isGlobalFavourite(term.getId(), mContext.getResources().getStringArray(R.array.array_language).length) ? R.color.orange_color : R.color.basic_img_color;
                        SharedClass.setTint(mContext, fav_image, R.drawable.earth2, globe_color, globe_color, globe_color, false);

                        holder1.addFav.setTag(position);

                        holder1.addFav.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                try {
                                    // The globe does nothing unless the list was created unlocked.
                                    if(!unlock){
                                        return;
                                    }

                                    if(f == null){
                                        return;
                                    }

                                    f.clicked_term = true;
                                    f.stopPlayAll();
                                    f.hideKeyboard();

                                    final String[] langs = mContext.getResources().getStringArray(R.array.array_language);
                                    int position= (int) v.getTag();
                                    // If the term is a favourite in every language, it is removed
                                    // from every language except the current learn language, so it
                                    // stays in this list. Otherwise addFav is called for every
                                    // language in the array, and a snackbar reports which way it
                                    // went.
                                    if(SharedClass.helper.isGlobalFavourite(getItem(position).getId(), langs.length)){
                                        SharedClass.setTint(mContext, (ImageView) ((ViewGroup)v).getChildAt(0), R.drawable.earth2, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                                        for(int i=0; i< langs.length; i++){
                                            if(langs[i].equals(f.learn_lang)==false){
                                                SharedClass.helper.deleteFav(getItem(position).getId(), langs[i]);
                                            }
                                        }
                                        f.outputToSnackbar(mContext.getString(R.string.all_language_remove));
                                        SharedClass.sendTrackerEvent(mContext, "Button action", "Remove favorite from all languages", getItem(position).getId());
                                    }else{
                                        SharedClass.setTint(mContext, (ImageView) ((ViewGroup)v).getChildAt(0), R.drawable.earth2, R.color.orange_color, R.color.orange_color, R.color.orange_color, false);
                                        for(int i=0; i< langs.length; i++){
                                            SharedClass.helper.addFav(getItem(position), langs[i]);
                                        }
                                        f.outputToSnackbar(mContext.getString(R.string.all_language_add));
                                        SharedClass.sendTrackerEvent(mContext, "Button action", "Add favorite to all languages", getItem(position).getId());
                                    }
                                }catch (Exception e){
                                    SharedClass.appendLog(e);
                                }
                            }

                        });

                    }else{

                        // Outside favourites the star is visible when the list or the term is
                        // unlocked. A locked term shows it only when iap_type is 1 and open is
                        // set; otherwise it is INVISIBLE and keeps its space.
                        if(unlock){
                            holder1.addFav.setVisibility(View.VISIBLE);
                        }else if(term.isUnlock() == false){
                            if(SharedClass.iap_type==1 && open){
                                holder1.addFav.setVisibility(View.VISIBLE);
                            }else {
                                holder1.addFav.setVisibility(View.INVISIBLE);
                            }
                        }else{
                            holder1.addFav.setVisibility(View.VISIBLE);
                        }

                        del.setVisibility(View.GONE);
                        holder1.addFav.setTag(position);

                        // Only a visible star gets its filled or empty icon and a listener that
                        // toggles the favourite for the current learn language.
                        if(holder1.addFav.getVisibility() == View.VISIBLE) {
                            if (SharedClass.helper.isFavourite(term.getId(), f.learn_lang)) {
                                SharedClass.setTint(mContext, fav_image, R.drawable.favorite_added, R.color.orange_color, R.color.orange_color, R.color.orange_color, false);
                            } else {
                                SharedClass.setTint(mContext, fav_image, R.drawable.favorite, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                            }

                            holder1.addFav.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (f == null) {
                                            return;
                                        }

                                        f.clicked_term = true;
                                        f.hideKeyboard();
                                        f.stopPlayAll();

                                        int position = (int) v.getTag();
                                        // The current state is read again from the helper at tap
                                        // time, so repeated taps alternate correctly even without
                                        // a rebind.
                                        if (SharedClass.helper.isFavourite(getItem(position).getId(), f.learn_lang)) {
                                            SharedClass.setTint(mContext, (ImageView) ((ViewGroup) v).getChildAt(0), R.drawable.favorite, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);
                                            SharedClass.helper.deleteFav(getItem(position).getId(), f.learn_lang);
                                        } else {
                                            // Adding also posts an empty message to the fragment's
                                            // animateHandler2.
                                            f.animateHandler2.sendMessage(new Message());
                                            SharedClass.setTint(mContext, (ImageView) ((ViewGroup) v).getChildAt(0), R.drawable.favorite_added, R.color.orange_color, R.color.orange_color, R.color.orange_color, false);
                                            SharedClass.helper.addFav(getItem(position), f.learn_lang);
                                        }
                                    }catch (Exception e){
                                        SharedClass.appendLog(e);
                                    }
                                }
                            });
                        }else{
                            // A hidden star is reused as a pro badge when nothing is open and the
                            // term itself is not open. Otherwise it stays INVISIBLE.
                            if(open == false)
                            {
                                if(term.isOpen()==false){
                                    holder1.addFav.setVisibility(View.VISIBLE);
                                    // A recycled row drops the favourite toggle of the open term it showed before.
                                    holder1.addFav.setOnClickListener(null);
                                    fav_image.setImageResource(R.drawable.pro);
                                    // The tint from earlier binds is cleared on API 21 and above,
                                    // so the pro image shows in its own colours.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        fav_image.clearColorFilter();
                                    }
                                }else{
                                    holder1.addFav.setVisibility(View.INVISIBLE);
                                }
                            }
                            else
                            {
                                holder1.addFav.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    TextView term_text = holder1.mTermView;

                    // Alignment follows the preferred language. startsWith lets codes with a
                    // region suffix, such as "ar-EG", match too.
                    if(f.preferred_lang.startsWith("ar") || f.preferred_lang.startsWith("he") || f.preferred_lang.startsWith("fa")){
                        term_text.setGravity(Gravity.RIGHT);
                    }else{
                        term_text.setGravity(Gravity.LEFT);
                    }

                    SpannableString s = term.getSpannableTerm();
                    // The base colour is reset on every bind because a recycled view keeps the
                    // special colour of the term it showed before.
                    term_text.setTextColor(mContext.getResources().getColor(R.color.term_fontcolor));

                    // The same flag rules as the expanded translation, applied to the term text
                    // only.
                    if(!(term.getFlag().equals("N")))
                    {
                        if(term.getFlag().equals("S"))
                        {
                            term_text.setTextColor(mContext.getResources().getColor(R.color.term_fontcolor_special));
                        }
                        else if(term.getFlag().equals("R")){
                            if(term.getTerm().indexOf("...")>-1){
                                String end= s.toString();
                                int st=0;
                                while(end.indexOf("...")>-1){
                                    int index=end.indexOf("...");
                                    s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.term_fontcolor_special)), st+index, st+index+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    st+=(index+3);
                                    end=end.substring(index+3);
                                    SharedClass.appendLog(end+" "+st);
                                }
                            }
                        }
                    }

                    // The same tag styling as the translation, using the term text's current
                    // colour. The 0.9 scale applies when the preferred language is exactly "ar",
                    // "he" or "fa".
                    if(s.toString().contains(mContext.getString(R.string.masculine)))
                    {
                        Pattern p = Pattern.compile(mContext.getString(R.string.masculine).replace("(", "\\(").replace(")", "\\)"));
                        Matcher m = p.matcher(s);
                        if(m.find())
                        {
                            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(term_text.getCurrentTextColor()), Color.green(term_text.getCurrentTextColor()), Color.blue(term_text.getCurrentTextColor())));
                            s.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            s.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if(f.preferred_lang.equals("ar") || f.preferred_lang.equals("he") || f.preferred_lang.equals("fa")){
                                s.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    if(s.toString().contains(mContext.getString(R.string.feminine)))
                    {
                        Pattern p = Pattern.compile(mContext.getString(R.string.feminine).replace("(", "\\(").replace(")", "\\)"));
                        Matcher m = p.matcher(s);
                        if(m.find())
                        {
                            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(term_text.getCurrentTextColor()), Color.green(term_text.getCurrentTextColor()), Color.blue(term_text.getCurrentTextColor())));
                            s.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            s.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if(f.preferred_lang.equals("ar") || f.preferred_lang.equals("he") || f.preferred_lang.equals("fa")){
                                s.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    if(s.toString().contains(mContext.getString(R.string.formal)))
                    {
                        Pattern p = Pattern.compile(mContext.getString(R.string.formal).replace("(", "\\(").replace(")", "\\)"));
                        Matcher m = p.matcher(s);
                        if(m.find())
                        {
                            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(term_text.getCurrentTextColor()), Color.green(term_text.getCurrentTextColor()), Color.blue(term_text.getCurrentTextColor())));
                            s.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            s.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if(f.preferred_lang.equals("ar") || f.preferred_lang.equals("he") || f.preferred_lang.equals("fa")){
                                s.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    if(s.toString().contains(mContext.getString(R.string.informal)))
                    {
                        Pattern p = Pattern.compile(mContext.getString(R.string.informal).replace("(", "\\(").replace(")", "\\)"));
                        Matcher m = p.matcher(s);
                        if(m.find())
                        {
                            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.argb(127, Color.red(term_text.getCurrentTextColor()), Color.green(term_text.getCurrentTextColor()), Color.blue(term_text.getCurrentTextColor())));
                            s.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            s.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if(f.preferred_lang.equals("ar") || f.preferred_lang.equals("he") || f.preferred_lang.equals("fa")){
                                s.setSpan(new RelativeSizeSpan(0.9f), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    term_text.setText(s);

                    // The Integer tag replaces the string one. The row's click handler casts it
                    // back to a position.
                    holder.itemView.setTag(position);

                    holder.itemView.findViewById(R.id.adView_wrapper).setTag(position);

                    holder.itemView.setLongClickable(false);

                    if(f != null){
                        // The fragment's shared touch listener goes on both the row and its ad
                        // wrapper.
                        holder.itemView.setOnTouchListener(f.TermTouchListener);

                        holder.itemView.findViewById(R.id.adView_wrapper).setOnTouchListener(f.TermTouchListener);
                    }

                    // An empty click listener makes the ad wrapper clickable, so taps on it are
                    // consumed there and do not run the row's click handler.
                    holder.itemView.findViewById(R.id.adView_wrapper).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    // A phrase-row tap finishes any recording on the opened term and pauses the
                    // recording player. It then shows the purchase dialog for a locked term,
                    // expands this term after closing the previous one, or, if the term is already
                    // expanded, resets its buttons. finish_click is false while this runs.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            try {
                                if (f == null) {
                                    return;
                                }
                                f.clicked_term = true;
                                f.hideKeyboard();

                                int p = (int) v.getTag();
                                final Term t = getItem(p);

                                f.finish_click = false;

                                try {
                                    // Only a live recorder with an opened term triggers
                                    // afterRecord, which uploads only when that term is still the
                                    // opened one.
                                    if (f.recorder != null && f.opened_term != null) {
                                        afterRecord(f.opened_term);
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                // isRecording is cleared even when no recorder was running, so no
                                // later bind draws recording rings.
                                f.isRecording = false;

                                try {
                                    if (f.record_player != null) {
                                        f.record_player.pause();
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                // A locked list and a locked term: the in-app dialog opens for the
                                // term's scenario and nothing expands.
                                if(open==false && t.isOpen()==false){

                                    SharedClass.openInAppDialog(mContext, f.adsHandler, t.getScenario());

                                    f.finish_click = true;
                                    return;
                                }

                                // Not yet expanded: the previous opened term's players are stopped
                                // and released and its row collapsed first, so only one term is
                                // expanded at a time.
                                if (t.getExpand() == false) {

                                    SharedClass.appendLog("start expand " + t.getId());


                                    if (f.opened_term != null) {
                                        if (f.opened_term.getMP(false) != null) {
                                            if (f.opened_term.getMP(false).isPlaying()) {
                                                f.opened_term.getMP(false).stop();
                                            }
                                            SharedClass.appendLog("close");
                                        }

                                        if (f.opened_term.getMP(true) != null) {
                                            if (f.opened_term.getMP(true).isPlaying()) {
                                                f.opened_term.getMP(true).stop();
                                            }
                                            SharedClass.appendLog("close slow");
                                        }

                                        // releasePlayers runs even when neither player was
                                        // playing.
                                        f.opened_term.releasePlayers(mContext);

                                        if (f.opened_term.getView() != null) {
                                            collapseGroup(f.opened_term);
                                        }
                                    }

                                    SharedClass.appendLog("open " + t.getId());

                                    try {
                                        if (f.record_player != null) {
                                            f.record_player.release();
                                            f.record_player = null;
                                        }
                                    } catch (Exception e) {
                                        SharedClass.appendLog(e);
                                    }

                                    // Runs after the recording player is released, so the new row
                                    // starts with no take playing.
                                    expandGroup(t);
                                } else {

                                    // An already expanded term is not collapsed by a tap. The ad
                                    // is taken out of its row, slow playback is paused and the
                                    // rings are reset, and normal playback may start again below.
                                    if (adView != null && adView.getParent() != null) {
                                        ((ViewGroup) adView.getParent()).removeView(adView);
                                    }

                                    if (t.getMP(true) != null) {
                                        if (t.getMP(true).isPlaying()) {
                                            t.getMP(true).pause();
                                        }
                                    }

                                    resetAllButtons(t);
                                }

                                // The held ad and its title are dropped on every tap. When ads are
                                // due and the app is not pro, the fragment is asked to generate
                                // one. Otherwise this row's ad area is hidden and emptied.
                                adView = null;
                                ads_title = "";
                                showAds = SharedClass.showNativeAds();

                                if (showAds && SharedClass.pro == false) {
                                    f.generateAds();
                                } else if(t.getView().findViewById(R.id.adView_term) != null && t.getView().findViewById(R.id.adView_wrapper) != null){
                                    t.getView().findViewById(R.id.adView_wrapper).setVisibility(View.GONE);
                                    ((ViewGroup) t.getView().findViewById(R.id.adView_term)).removeAllViews();
                                }

                                // Without auto-play and outside play-all mode, both of the tapped
                                // term's players are paused. Otherwise normal playback starts
                                // through handleSoundClick.
                                if (!SharedClass.auto_play && !f.playing_all) {

                                    if (t.getMP(false) != null) {
                                        if (t.getMP(false).isPlaying()) {
                                            t.getMP(false).pause();
                                        }
                                        SharedClass.appendLog("close");
                                    }

                                    if (t.getMP(true) != null) {
                                        if (t.getMP(true).isPlaying()) {
                                            t.getMP(true).pause();
                                        }
                                        SharedClass.appendLog("close slow");
                                    }
                                } else {
                                    handleSoundClick(t);
                                }
                                // Set again here. expandGroup has already passed the term to
                                // setOpenedTerm when it expanded.
                                f.opened_term = t;

                                f.finish_click = true;
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                        }
                    });

                    // The term keeps the row it was last bound to. expandGroup, collapseGroup,
                    // afterRecord and the ad methods look views up in it.
                    term.setView(holder.itemView);

                    // In edit mode the row is collapsed and turned into a drag-and-delete row.
                    // Outside edit mode in favourites, the delete button is hidden again.
                    if (edittable) {
                        holder1.term_click.setSelected(false);
                        showEditView(term, holder);
                    } else {

                        if (fav) {
                            hideEditView(term, holder);
                        }

                        // Rebinding the opened term, matched by local id, re-expands it without
                        // animation. If the fragment holds a different object with that id, the
                        // reference is moved to this one.
                        if(f.opened_term != null && term.getView() != null && f.opened_term.getLocalId().equals(term.getLocalId())) {

                            if(f.opened_term != term){
                                f.opened_term = term;
                            }

                            // On large screens the ad is first removed from its current parent.
                            // expandGroup then places it in this row again.
                            if(SharedClass.isLargeScreen(mContext)){
                                if (adView != null && adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                            }
                            expandGroup(term, false);

                            // Players keep running while a row is rebound, so the rings of any
                            // button still playing or recording are rebuilt on the new child view.
                            if(term.getChildView() != null){
                                View v = term.getChildView();
                                View iconPanel = v.findViewById(R.id.icon_panel);

                                // Normal playback running: the sound ring is sized as in
                                // handleSoundClick and started again.
                                if(term.getMP(false) != null && term.getMP(false).isPlaying()){
                                    CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_sound).findViewById(R.id.circle);

                                    RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) iconPanel.findViewById(R.id.btn_sound).findViewById(R.id.icon).getLayoutParams();

                                    RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) iv_circle.getLayoutParams();

                                    int w = icon_params.width + icon_params.rightMargin + icon_params.leftMargin - circle_params.rightMargin - circle_params.leftMargin;
                                    int h = icon_params.height + icon_params.topMargin + icon_params.bottomMargin - circle_params.topMargin - circle_params.bottomMargin;

                                    circle_params.width = w;
                                    circle_params.height = h;

                                    iv_circle.setLayoutParams(circle_params);
                                    iv_circle.init(w, h, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, 270, 270);

                                    iv_circle.animateArc(270, 270, 0);
                                }

                                // Slow playback running: the slow ring is rebuilt the same way.
                                if(term.getMP(true) != null && term.getMP(true).isPlaying()){
                                    CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_slow).findViewById(R.id.circle);

                                    RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) iconPanel.findViewById(R.id.btn_slow).findViewById(R.id.icon).getLayoutParams();

                                    RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) iv_circle.getLayoutParams();

                                    int w = icon_params.width + icon_params.rightMargin + icon_params.leftMargin - circle_params.rightMargin - circle_params.leftMargin;
                                    int h = icon_params.height + icon_params.topMargin + icon_params.bottomMargin - circle_params.topMargin - circle_params.bottomMargin;

                                    circle_params.width = w;
                                    circle_params.height = h;

                                    iv_circle.setLayoutParams(circle_params);
                                    iv_circle.init(w, h, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, 270, 270);
                                    iv_circle.animateArc(270, 270, 0);
                                }

                                // A running take: the play ring is rebuilt in the player colour.
                                if(f.record_player != null && f.record_player.isPlaying()){
                                    CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_play).findViewById(R.id.circle);
                                    RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) iconPanel.findViewById(R.id.btn_play).findViewById(R.id.icon).getLayoutParams();

                                    RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) iv_circle.getLayoutParams();

                                    int w = icon_params.width + icon_params.rightMargin + icon_params.leftMargin - circle_params.rightMargin - circle_params.leftMargin;
                                    int h = icon_params.height + icon_params.topMargin + icon_params.bottomMargin - circle_params.topMargin - circle_params.bottomMargin;

                                    circle_params.width = w;
                                    circle_params.height = h;

                                    iv_circle.setLayoutParams(circle_params);
                                    iv_circle.init(w, h, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.player_color, 270, 270);
                                    iv_circle.animateArc(270, 270, 0);
                                }

                                // While recording, the play button is hidden and the record button
                                // gets two rings, the second animated by animateArc2(270, 5000).
                                if(f.isRecording){

                                    iconPanel.findViewById(R.id.btn_play).setVisibility(View.GONE);

                                    CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_record).findViewById(R.id.circle);

                                    RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) iconPanel.findViewById(R.id.btn_record).findViewById(R.id.icon).getLayoutParams();
                                    RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) iv_circle.getLayoutParams();
                                    int w = icon_params.width + icon_params.rightMargin + icon_params.leftMargin - circle_params.rightMargin - circle_params.leftMargin;
                                    int h = icon_params.height + icon_params.topMargin + icon_params.bottomMargin - circle_params.topMargin - circle_params.bottomMargin;

                                    circle_params.width = w;
                                    circle_params.height = h;
                                    iv_circle.setLayoutParams(circle_params);
                                    iv_circle.init(w, h, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, 270, 0);

                                    CircleView iv_circle2 = (CircleView) iconPanel.findViewById(R.id.btn_record).findViewById(R.id.circle2);

                                    RelativeLayout.LayoutParams circle_params2 = (RelativeLayout.LayoutParams) iv_circle2.getLayoutParams();
                                    circle_params2.width = w;
                                    circle_params2.height = h;
                                    iv_circle2.setLayoutParams(circle_params2);

                                    iv_circle2.init(w, h, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.recorder_color, 270, 270);
                                    iv_circle2.animateArc2(270, 5000);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }

                // The record marker shows when a recording exists on either path. Any failure in
                // the check hides it.
                try{
                    File ofile = new File(term.getRecordFilePath());

                    if (ofile.exists() == false) {
                        ofile = new File(term.getRecordFilePathOld());
                    }

                    if (ofile.exists()) {
                        ((TermViewHolder) holder).record_exist.setVisibility(View.VISIBLE);
                    }else{
                        ((TermViewHolder) holder).record_exist.setVisibility(View.GONE);
                    }
                }catch(Exception e){
                    SharedClass.appendLog(e);
                    ((TermViewHolder) holder).record_exist.setVisibility(View.GONE);
                }

                break;

            // Title row: shows the term text, or the favourites count in favourites mode.
            case 1:
                final TitleViewHolder holder2 = (TitleViewHolder) holder;
                TextView title_text = holder2.mTextView;

                if(fav == true){
                    // In favourites the title shows the count of favourites: getItemCount2 less
                    // one for this title entry. Example: title, four favourites and the footer
                    // give 6 entries, getItemCount2 is 5, and the title ends with "(4)".
                    title_text.setText(mContext.getResources().getString(R.string.fav)+" ("+(getItemCount2()-1)+")");
                }else{
                    title_text.setText(term.getTerm());
                }

                if(f.preferred_lang.startsWith("ar") || f.preferred_lang.startsWith("he") || f.preferred_lang.startsWith("fa")){
                    title_text.setGravity(Gravity.RIGHT);
                }else{
                    title_text.setGravity(Gravity.LEFT);
                }

                // The title Term holds the text view as its row view.
                term.setView(title_text);

                if(term.getId().equals("more"))
                {

                    title_text.setGravity(Gravity.CENTER);
                    title_text.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                    title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text.getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);

                    holder2.itemView.setTag(position);

                    holder2.itemView.setLongClickable(false);

                    if(f != null){
                        holder.itemView.setOnTouchListener(f.TermTouchListener);
                    }

                    // Tapping closes the opened term, releasing its players and the recording
                    // player, and starts a search with an empty query.
                    holder2.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                if (f == null) {
                                    return;
                                }

                                f.clicked_term = true;
                                f.hideKeyboard();

                                int p = (int) v.getTag();
                                final Term t = getItem(p);

                                f.finish_click = false;

                                try {
                                    if (f.recorder != null && f.opened_term != null) {
                                        afterRecord(f.opened_term);
                                    }

                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                f.isRecording = false;

                                try {
                                    if (f.record_player != null) {
                                        f.record_player.pause();
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                if (f.opened_term != null) {
                                    if (f.opened_term.getMP(false) != null) {
                                        if (f.opened_term.getMP(false).isPlaying()) {
                                            f.opened_term.getMP(false).stop();
                                        }
                                        SharedClass.appendLog("close");
                                    }

                                    if (f.opened_term.getMP(true) != null) {
                                        if (f.opened_term.getMP(true).isPlaying()) {
                                            f.opened_term.getMP(true).stop();
                                        }
                                        SharedClass.appendLog("close slow");
                                    }

                                    f.opened_term.releasePlayers(mContext);

                                    if (f.opened_term.getView() != null) {
                                        collapseGroup(f.opened_term);
                                    }
                                }

                                SharedClass.appendLog("open " + t.getId());

                                try {
                                    if (f.record_player != null) {
                                        f.record_player.release();
                                        f.record_player = null;
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }
                                f.startSearch("");
                                f.finish_click = true;
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                        }
                    });
                }

                break;
            // The "more" row: getItemViewType sends entries with id "more" here.
            case 2:
                final TitleViewHolder2 holder3 = (TitleViewHolder2) holder;
                TextView title_text2 = holder3.mTextView;

                title_text2.setText(term.getTerm());


                if(f.preferred_lang.startsWith("ar") || f.preferred_lang.startsWith("he") || f.preferred_lang.startsWith("fa")){
                    title_text2.setGravity(Gravity.RIGHT);
                }else{
                    title_text2.setGravity(Gravity.LEFT);
                }

                term.setView(title_text2);

                if(term.getId().equals("more"))
                {

                    title_text2.setGravity(Gravity.CENTER);
                    title_text2.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                    // Scaled from the size captured when the holder was created, so repeated binds
                    // of a recycled holder do not compound. Example: 20px stored with factor 1.1
                    // gives 22px on every bind.
                    title_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder3.textSize*SharedClass.font_size_values[SharedClass.font_size_index]);

                    holder3.itemView.setTag(position);

                    holder3.itemView.setLongClickable(false);

                    if(f != null){
                        holder.itemView.setOnTouchListener(f.TermTouchListener);
                    }

                    // Closes the opened term the same way as the title row's handler, then calls
                    // startSearch with an empty query.
                    holder3.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                if (f == null) {
                                    return;
                                }

                                f.clicked_term = true;
                                f.hideKeyboard();

                                int p = (int) v.getTag();
                                final Term t = getItem(p);

                                f.finish_click = false;

                                try {
                                    if (f.recorder != null && f.opened_term != null) {
                                        afterRecord(f.opened_term);
                                    }

                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                f.isRecording = false;

                                try {
                                    if (f.record_player != null) {
                                        f.record_player.pause();
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }

                                if (f.opened_term != null) {
                                    if (f.opened_term.getMP(false) != null) {
                                        if (f.opened_term.getMP(false).isPlaying()) {
                                            f.opened_term.getMP(false).stop();
                                        }
                                        SharedClass.appendLog("close");
                                    }

                                    if (f.opened_term.getMP(true) != null) {
                                        if (f.opened_term.getMP(true).isPlaying()) {
                                            f.opened_term.getMP(true).stop();
                                        }
                                        SharedClass.appendLog("close slow");
                                    }

                                    f.opened_term.releasePlayers(mContext);

                                    if (f.opened_term.getView() != null) {
                                        collapseGroup(f.opened_term);
                                    }
                                }

                                SharedClass.appendLog("open " + t.getId());

                                try {
                                    if (f.record_player != null) {
                                        f.record_player.release();
                                        f.record_player = null;
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }
                                f.startSearch("");
                                f.finish_click = true;
                            } catch (Exception e) {
                                SharedClass.appendLog(e);
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * id "title" maps to 1, "more" to 2 and any other term to 0. A null entry or an out-of-range
     * position maps to 3, the footer type.
     */
    @Override
    public int getItemViewType(int position) {
        try{
            Term t = terms.get(position);
            if(t != null)
            {
                if(t.getId().equals("title"))
                {
                    return 1;
                }
                else if(t.getId().equals("more"))
                {
                    return 2;
                }
                else
                {
                    return 0;
                }
            }
            else
            {
                return 3;
            }
        }catch(Exception e)
        {
            return 3;
        }
    }

    /**
     * Holds the spacer built in onCreateViewHolder. onBindViewHolder returns before touching it
     * because its entry is null.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The title layout's root view is the TextView itself, so it is cast directly.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public TitleViewHolder(View v) {
            super(v);
            mTextView = (TextView) v;
        }
    }

    /**
     * Holder for the "more" row. Its text view is looked up by id inside the layout.
     */
    class TitleViewHolder2 extends RecyclerView.ViewHolder {
        public TextView mTextView;
        // The layout's own size, which each bind scales; a recycled holder keeps it.
        float textSize;

        public TitleViewHolder2(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.title);
            textSize = mTextView.getTextSize();
        }
    }

    /**
     * Caches the phrase row's views once per holder so binding avoids repeated lookups.
     */
    class TermViewHolder extends RecyclerView.ViewHolder {
        public TextView mTermView;
        public View shading, term_click, pro_flag;
        public ViewGroup container, adView, adView_wrapper, addFav;
        public View del, record_exist;

        public TermViewHolder(View v) {
            super(v);
            mTermView = (TextView) v.findViewById(R.id.term_english);
            // The term text is scaled here, once per holder, so a recycled holder is not scaled
            // again on each bind.
            mTermView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTermView.getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);

            term_click = v.findViewById(R.id.term_click);
            pro_flag = v.findViewById(R.id.pro_flag);
            shading = v.findViewById(R.id.shading);
            container = (ViewGroup) v.findViewById(R.id.childview_container);
            adView = (ViewGroup) v.findViewById(R.id.adView_term);
            adView_wrapper = (ViewGroup) v.findViewById(R.id.adView_wrapper);

            del = v.findViewById(R.id.del);

            // The favourite button's first child is the icon that binding tints or swaps for the
            // star, globe, pro badge or drag handle.
            addFav = ((ViewGroup)v.findViewById(R.id.btn_addfavourite));

            record_exist = v.findViewById(R.id.record_exist);
        }
    }

    /**
     * Animated expansion, used for taps.
     */
    public void expandGroup(Term t) {
        expandGroup(t, true);
    }

    /**
     * Marks the term expanded and tells the fragment before anything else, even when the term has
     * no bound view or is no longer in the list. The child view is built only when the row's
     * container is empty, so re-expanding a row that is already filled changes nothing visible.
     */
    public void expandGroup(Term t, boolean animated) {
        t.setExpand(true);

        f.setOpenedTerm(t);

        if(t.getView() == null){
            return;
        }

        if(terms == null) {
            return;
        }

        // The position found here is passed to getChildView and tagged on the child view, so the
        // icon buttons fetch this entry.
        int position = terms.indexOf(t);

        SharedClass.appendLog("start open" + t.getId() + " " + position);

        if (position == -1) {
            return;
        }

        View group = t.getView();
        // The row background becomes transparent while expanded. collapseGroup restores the button
        // drawable.
        group.findViewById(R.id.bg_controller).setBackgroundResource(R.color.transparency);

        if (((LinearLayout) group.findViewById(R.id.childview_container)).getChildCount() == 0) {
            View inflator_view = getChildView(position, t);
            t.setChildView(inflator_view);
            inflator_view.setTag(position);
            inflator_view.setClickable(false);

            if(f != null){
                // The child view gets the fragment's shared touch listener, the same as the row.
                inflator_view.setOnTouchListener(f.TermTouchListener);
            }

            DisplayMetrics outMetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            ((LinearLayout) group.findViewById(R.id.childview_container)).addView(inflator_view);

            // Not pro and an ad is held: the ad is detached from its old parent and placed in this
            // row. Pro, or no ad held: the row's ad area is hidden and emptied.
            if (SharedClass.pro == false) {
                if (adView != null) {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }

                    if(group.findViewById(R.id.adView_term) != null) {
                        ((ViewGroup) group.findViewById(R.id.adView_term)).removeAllViews();
                        // A banner AdView is centred at its own size on a #cccccc wrapper with
                        // small margins and no header. Any other ad view fills the width under a
                        // visible header on a transparent wrapper.
                        if(adView instanceof AdView){
                            FrameLayout.LayoutParams new_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            new_param.gravity= Gravity.CENTER;
                            ((ViewGroup) group.findViewById(R.id.adView_term)).addView(adView, new_param);

                            FrameLayout.LayoutParams outside_params = (FrameLayout.LayoutParams) group.findViewById(R.id.adView_term).getLayoutParams();
                            outside_params.topMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);
                            outside_params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);
                            group.findViewById(R.id.adView_term).setLayoutParams(outside_params);

                            group.findViewById(R.id.ads_title).setVisibility(View.GONE);
                            group.findViewById(R.id.adView_wrapper).setBackgroundColor(Color.parseColor("#cccccc"));

                        }else{
                            FrameLayout.LayoutParams new_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                            // On large screens a NativeAdView also gets a small top margin inside
                            // the ad area.
                            if(SharedClass.isLargeScreen(mContext)){
                                if(adView instanceof NativeAdView){
                                    new_param.topMargin= (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);
                                }
                            }

                            ((ViewGroup) group.findViewById(R.id.adView_term)).addView(adView, new_param);

                            FrameLayout.LayoutParams outside_params = (FrameLayout.LayoutParams) group.findViewById(R.id.adView_term).getLayoutParams();
                            outside_params.topMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half);
                            outside_params.bottomMargin = 0;
                            group.findViewById(R.id.adView_term).setLayoutParams(outside_params);

                            group.findViewById(R.id.ads_title).setVisibility(View.VISIBLE);
                            group.findViewById(R.id.adView_wrapper).setBackgroundColor(mContext.getResources().getColor(R.color.transparency));
                        }

                        // The header shows ads_title when set, else the sponsored string.
                        if(ads_title.length()>0) {
                            ((TextView) group.findViewById(R.id.ads_title).findViewById(R.id.header)).setText(ads_title);
                        }else{
                            ((TextView) group.findViewById(R.id.ads_title).findViewById(R.id.header)).setText(R.string.sponsored);
                        }
                        group.findViewById(R.id.adView_wrapper).setVisibility(View.VISIBLE);

                        SharedClass.appendLog("ads count=" + adView.getChildCount() + " " + adView.getVisibility());
                    }
                }else{
                   if(group.findViewById(R.id.adView_term) != null && group.findViewById(R.id.adView_wrapper) != null) {
                       group.findViewById(R.id.adView_wrapper).setVisibility(View.GONE);
                       ((ViewGroup) group.findViewById(R.id.adView_term)).removeAllViews();
                   }
                }
            }else{
                if(group.findViewById(R.id.adView_term) != null && group.findViewById(R.id.adView_wrapper) != null) {
                    group.findViewById(R.id.adView_wrapper).setVisibility(View.GONE);
                    ((ViewGroup) group.findViewById(R.id.adView_term)).removeAllViews();
                }
            }

            // Animated: both container animations start, and the row background fades over 200 ms
            // before the selector drawables return. Unanimated: the row is simply marked selected
            // with the selected background.
            if (animated) {
                ((View) group.findViewById(R.id.childview_container).getParent()).startAnimation(show_animation2);
                group.findViewById(R.id.childview_container).startAnimation(show_animation);

                // ValueAnimator exists from API 11, so older systems skip the fade and set the
                // selected state directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Integer colorFrom = Color.parseColor("#FFFFFF");
                    Integer colorTo = Color.parseColor("#f2f2f2");
                    final View change_v = group.findViewById(R.id.term_click);
                    final View change_v2 = group.findViewById(R.id.term_bottom);
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                    colorAnimation.setDuration(200);
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            change_v.setBackgroundColor((Integer) animator.getAnimatedValue());
                            change_v2.setBackgroundColor((Integer) animator.getAnimatedValue());
                        }
                    });
                    colorAnimation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            change_v.setBackgroundResource(R.drawable.selector_term);
                            change_v2.setBackgroundResource(R.drawable.bg_term_selected);

                            // When the fade ends, the row is marked selected only if it is still
                            // the opened term's row. Another term may have been opened during the
                            // 200 ms.
                            try{
                                if(f.opened_term != null) {
                                    View selected_view = f.opened_term.getView().findViewById(R.id.term_click);
                                    if(selected_view == change_v){
                                        change_v.setSelected(true);
                                        return;
                                    }
                                }

                                change_v.setSelected(false);
                            }catch(Exception e){}
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }
                    });
                    colorAnimation.start();
                } else {
                    group.findViewById(R.id.term_click).setSelected(true);
                    group.findViewById(R.id.term_bottom).setBackgroundResource(R.drawable.bg_term_selected);
                }
            }else{
                group.findViewById(R.id.term_click).setSelected(true);
                group.findViewById(R.id.term_bottom).setBackgroundResource(R.drawable.bg_term_selected);

                SharedClass.isLargeScreen(mContext);
            }
            inflator_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the term collapsed. If the term still has a row view, it resets the fragment's record
     * start counters, restores the background, empties the ad area and removes the child view. It
     * also unselects the row and shows the record marker if a recording exists.
     */
    public void collapseGroup(Term t) {
        t.setExpand(false);

        if(t.getView() == null){
            return;
        }

        if(f != null) {
            f.record_start = 0;
            f.last_record_start = 0;
        }
        terms.indexOf(t);

        SharedClass.appendLog("collpase " + t.getId());

        View group = t.getView();

        // Restores the background that expandGroup replaced with transparency.
        group.findViewById(R.id.bg_controller).setBackgroundResource(R.drawable.button);

        if(group.findViewById(R.id.adView_term) != null && group.findViewById(R.id.adView_wrapper) != null) {
            group.findViewById(R.id.adView_wrapper).setVisibility(View.GONE);
            ((ViewGroup) group.findViewById(R.id.adView_term)).removeAllViews();
        }

        // The child's drawables are unbound and the term's reference cleared, so the next
        // expandGroup finds an empty container and inflates a fresh child. System.gc() only
        // requests a collection.
        if(t.getChildView() != null && group.findViewById(R.id.childview_container) != null){
            if(((LinearLayout) group.findViewById(R.id.childview_container)).getChildCount() > 0){
                ((LinearLayout) group.findViewById(R.id.childview_container)).removeAllViews();

                SharedClass.unbindDrawables(t.getChildView());
                t.setChildView(null);

                System.gc();
            }else{
                t.setChildView(null);
            }
        }

        group.findViewById(R.id.term_click).setSelected(false);

        group.setLongClickable(false);

        try {
            File ofile = new File(t.getRecordFilePath());

            if (ofile.exists() == false) {
                ofile = new File(t.getRecordFilePathOld());
            }

            // This method only shows the marker, never hides it. afterRecord and the bind's own
            // check also set it.
            if (ofile.exists() && group.findViewById(R.id.record_exist) != null) {
                group.findViewById(R.id.record_exist).setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            SharedClass.appendLog(e);
        }
    }

    /**
     * Turns a bound row into an edit row. An expanded row is collapsed first, its players stopped
     * and released when it is the opened term. The favourite button then becomes a drag handle and
     * the delete button is shown.
     */
    private void showEditView(final Term t, final RecyclerView.ViewHolder holder){

        if(t == null){
            return;
        }

        View group = t.getView();

        if(group == null){
            return;
        }

        if(t.getExpand()){

            // opened_term is cleared whenever this expanded row is collapsed, even if it names a
            // different term.
            if(f.opened_term != null){

                if(f.opened_term.getLocalId().equals(t.getLocalId()))
                {
                    if (f.opened_term.getMP(true) != null) {
                        if (f.opened_term.getMP(true).isPlaying()) {
                            f.opened_term.getMP(true).stop();
                        }
                    }

                    if (f.opened_term.getMP(false) != null) {
                        if (f.opened_term.getMP(false).isPlaying()) {
                            f.opened_term.getMP(false).stop();
                        }
                    }

                    f.opened_term.releasePlayers(mContext);
                }

                f.opened_term = null;
            }

            collapseGroup(t);
        }

        // The row stops reacting to taps while in edit mode. hideEditView makes it clickable
        // again.
        group.setClickable(false);
        group.setLongClickable(false);

        group.findViewById(R.id.btn_addfavourite).setClickable(false);

        ((ImageView) ((ViewGroup)group.findViewById(R.id.btn_addfavourite)).getChildAt(0)).setImageResource(R.drawable.drag);

        SharedClass.setTint(mContext, (ImageView) ((ViewGroup)group.findViewById(R.id.btn_addfavourite)).getChildAt(0), R.drawable.drag, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);

        // ACTION_DOWN on the handle starts the drag at once. Returning false lets the event carry
        // on to other handlers.
        group.findViewById(R.id.btn_addfavourite).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    mItemTouchHelper.startDrag(holder);
                }
                return false;
            }
        });

        group.findViewById(R.id.btn_addfavourite).setVisibility(View.VISIBLE);

        View del = group.findViewById(R.id.del);
        SharedClass.setTint(mContext, (ImageView) ((ViewGroup)del).getChildAt(0), R.drawable.delete, R.color.basic_img_color, R.color.basic_img_color, R.color.basic_img_color, false);

        del.setVisibility(View.VISIBLE);

        // The position and id come from the delete button's tag at tap time. On confirmation the
        // favourite is deleted for the learn language, the entry is removed from terms, and the
        // fragment is given the removed position.
        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                terms.get((int) v.getTag()).getView();
                final String tid = terms.get((int) v.getTag()).getId();
                final int pos = (int) v.getTag();

                try {
                    f.hideKeyboard();

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedClass.helper.deleteFav(tid, f.learn_lang);

                            // The entry is removed from the backing list before the fragment
                            // refreshes, so the list is already one shorter when refreshFavList
                            // runs.
                            terms.remove(pos);
                            f.refreshFavList(pos);
                        }
                    };

                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.remove_fav);
                    builder.setMessage(R.string.delete_msg);

                    builder.setPositiveButton(mContext.getResources().getString(R.string.yes), dialogClickListener);

                    builder.setNegativeButton(mContext.getResources().getString(R.string.no), cancelListener);
                    builder.create().show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Leaves edit mode for this row: the delete button is hidden and its icon's drawable is
     * dropped; the bind has already made the drag handle the "all languages" button again.
     */
    private void hideEditView(Term t, final RecyclerView.ViewHolder holder){

        if(t == null){
            return;
        }

        View group = t.getView();

        if(t != null &&  group != null){
            // Restores the clickability that showEditView turned off.
            group.setClickable(true);

            View del = group.findViewById(R.id.del);
            del.setVisibility(View.GONE);
            ((ImageView) ((ViewGroup) del).getChildAt(0)).setImageDrawable(null);
        }
    }

    /**
     * notifyDataSetChanged does not bind synchronously, so the rebind it requests happens after
     * edittable is set on the next line.
     */
    public void showEdit(){
        notifyDataSetChanged();
        edittable=true;
    }

    /**
     * The same ordering as showEdit: the rebind requested first sees edittable already false.
     */
    public void hideEdit(){
        notifyDataSetChanged();
        edittable=false;
    }

    public boolean getEditable(){
        return edittable;
    }

    /**
     * Outside favourites the whole list, footer included, is emptied. In favourites, entries are
     * removed at index 1 until one remains. Example: first entry, two terms and the footer take
     * three removals and leave only the first entry.
     */
    public void clearList(){
        if(terms!=null && fav == false) {
            terms.clear();
        }else if(terms!=null){
            while(true){
                terms.remove(1);
                if(terms.size()<=1){
                    break;
                }
            }
        }
    }

    /**
     * On a background thread, removes entries from the front, releasing each term and dropping its
     * views, then sets terms and mContext to null. Once terms is null, getItemCount returns 0.
     */
    public void clearTerm(){
        if(terms != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while(true){
                        if(terms.size() <= 0){
                            break;
                        }
                        // The null footer is removed by the same call and skipped, since there is
                        // nothing to release.
                        Term t = terms.remove(0);
                        if(t == null){
                            continue;
                        }
                        t.release(mContext);
                        t.setChildView(null);
                        t.setView(null);
                    }
                    terms.clear();
                    terms=null;
                    mContext=null;
                }
            }).start();
        }
    }

    /**
     * Drops the references to the fragment, fonts, ad, animations and scenario list. The handlers
     * that test f then return at once.
     */
    public void clearAll(){
        parent=null;
        translate_font=null;
        pinyin_font=null;
        f=null;
        adView=null;
        show_animation=null;
        show_animation2=null;
        scenarioList=null;
    }

    /**
     * Sets open so the whole list counts as unlocked, then calls open() on every non-null term on
     * a background thread.
     */
    public void openUnlock(){
        open=true;

        if(terms != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for(Term t: terms){
                        if(t!=null) {
                            t.open();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Scenario names whose terms openUnlock(ArrayList) opens. clearAll sets it to null.
     */
    ArrayList<String> scenarioList;

    /**
     * Opens only the terms whose scenario is in the given list and leaves the open flag unchanged.
     * Nothing happens when terms is null.
     */
    public void openUnlock(ArrayList<String> scenarios){

        if(terms!=null) {

            scenarioList=scenarios;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Term t : terms) {
                        if (t != null) {
                            if (scenarioList.contains(t.getScenario())) {
                                t.open();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    public boolean getOpen(){
        return open;
    }

    /**
     * Overwritten on the next phrase-row tap by SharedClass.showNativeAds().
     */
    public void setShowAds(boolean show_ads){
        showAds = show_ads;
    }

    public boolean getShowAds(){
        return showAds;
    }

    /**
     * Ends a recording: cancels the fragment's record task, stops and releases the recorder,
     * clears isRecording and shows the record marker on t's row. Only when t is the opened term
     * does it also start the upload and restore the play button and record rings.
     */
    public void afterRecord(final Term t){

        if(f.recordTask != null && f.recordTask.isCancelled() == false)
        {
            f.recordTask.cancel(true);
        }
        if(f.recorder != null)
        {
            // stop() comes before release(), and the field is nulled so later checks find no
            // recorder.
            f.recorder.stop();
            f.recorder.release();
            f.recorder = null;
        }

        f.isRecording = false;

        if(t.getView() != null){
            if(t.getView().findViewById(R.id.record_exist) != null) {
                t.getView().findViewById(R.id.record_exist).setVisibility(View.VISIBLE);
            }
        }

        SharedClass.appendLog("has child view  !");

        if(f.opened_term == null){
            return;
        }

        SharedClass.appendLog("has child view  !!");

        // Compared by local id, so a different Term object for the same phrase still counts as the
        // opened term.
        if(!t.getLocalId().equals(f.opened_term.getLocalId())){
            return;
        }

        if(f != null) {
            f.startUpload(t);
        }

        if(t.getChildView() != null) {

            SharedClass.appendLog("has child view");
            View v = t.getChildView();

            View iconPanel = v.findViewById(R.id.icon_panel);

            // The play button was hidden while recording. It returns now that a take exists.
            iconPanel.findViewById(R.id.btn_play).setVisibility(View.VISIBLE);

            SharedClass.appendLog("stop CIRCLE ANIM");
            View btn = iconPanel.findViewById(R.id.btn_record);

            btn.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            btn.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
            CircleView iv_circle = (CircleView) btn.findViewById(R.id.circle);
            iv_circle.stopAnim();

            btn.findViewById(R.id.circle2).setVisibility(View.GONE);
            CircleView iv_circle2 = (CircleView) btn.findViewById(R.id.circle2);
            iv_circle2.stopAnim();
        }
    }

    /**
     * Static. For each of the record, play, slow and sound buttons, it shows the icon and hides
     * and stops the ring, and it also stops and hides the record button's second ring. Does
     * nothing when the term has no child view.
     */
    public static void resetAllButtons(Term t)
    {
        SharedClass.appendLog("resetAllButtons");
        if(t.getChildView()!=null) {
            View v = t.getChildView();

            View iconPanel = v.findViewById(R.id.icon_panel);

            View btn = iconPanel.findViewById(R.id.btn_record);

            btn.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            btn.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
            CircleView iv_circle = (CircleView) btn.findViewById(R.id.circle);
            iv_circle.stopAnim();
            CircleView iv_circle2 = (CircleView) btn.findViewById(R.id.circle2);
            iv_circle2.stopAnim();
            btn.findViewById(R.id.circle2).setVisibility(View.GONE);

            btn = iconPanel.findViewById(R.id.btn_play);
            btn.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            btn.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
            CircleView iv_circle3 = (CircleView) btn.findViewById(R.id.circle);
            iv_circle3.stopAnim();

            btn = iconPanel.findViewById(R.id.btn_slow);
            btn.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            btn.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
            CircleView iv_circle4 = (CircleView) btn.findViewById(R.id.circle);
            iv_circle4.stopAnim();

            btn = iconPanel.findViewById(R.id.btn_sound);
            btn.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            btn.findViewById(R.id.circle).setVisibility(View.INVISIBLE);
            CircleView iv_circle5 = (CircleView) btn.findViewById(R.id.circle);
            iv_circle5.stopAnim();
        }
    }

    /**
     * Starts normal-speed playback with a NormalCompleteListener and sends a tracking event on
     * each call. With a child view, the sound ring is sized and passed along with the fragment's
     * progress handler. Returns at once when the fragment is gone.
     */
    public void handleSoundClick(Term t)
    {
        if(f == null){
            return;
        }

        SharedClass.sendTrackerEvent(mContext, "Tapping action", "Read Current Selected Phrase", t.getId());
        if(t.getChildView()!= null){
            View v = t.getChildView();
            View iconPanel = v.findViewById(R.id.icon_panel);

            CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_sound).findViewById(R.id.circle);
            RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) iconPanel.findViewById(R.id.btn_sound).findViewById(R.id.icon).getLayoutParams();
            RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) iv_circle.getLayoutParams();

            // The same ring-size rule as the other buttons: icon size plus icon margins minus ring
            // margins.
            int w = icon_params.width + icon_params.rightMargin + icon_params.leftMargin - circle_params.rightMargin - circle_params.leftMargin;
            int h = icon_params.height + icon_params.topMargin + icon_params.bottomMargin - circle_params.topMargin - circle_params.bottomMargin;

            circle_params.width = w;
            circle_params.height = h;
            iv_circle.setLayoutParams(circle_params);
            int total = 270;

            iv_circle.init(w, h, SharedClass.btn_circle_width, SharedClass.btn_circle_width, R.color.speak_color, total, total);

            t.playSound(mContext, SharedClass.sound_speed, new NormalCompleteListener(f, t), iv_circle, f.progressHandler);
        } else {
            // Without a child view, playback still starts, only without a progress ring.
            t.playSound(mContext, SharedClass.sound_speed, new NormalCompleteListener(f, t));
        }
    }

    /**
     * Drops the held ad and its title, hides t's ad wrapper and unbinds the drawables inside the
     * ad area. The child views stay in the container until a later removeAllViews.
     */
    public void hideAdView(Term t){
        adView = null;
        ads_title = "";

        if(t.getView() != null){
            View group = t.getView();

            if(group.findViewById(R.id.adView_term) != null && group.findViewById(R.id.adView_wrapper) != null) {
                group.findViewById(R.id.adView_wrapper).setVisibility(View.GONE);
                SharedClass.unbindDrawables(group.findViewById(R.id.adView_term));
            }
        }
    }

    /**
     * Takes over a new ad for t's row. It sends a show event labelled by iap_type and page,
     * detaches the previous ad, and stores the new ad and title. It then lays the ad out as
     * expandGroup does, except that a banner gets a fixed height from AdsController.getAdsHeight.
     */
    public void addAdView(ViewGroup ad, String title, Term t){
        // iap_type 1 selects the "New model" labels, anything else "Current model". A favourites
        // list outside search sends no event.
        if(SharedClass.iap_type == 1){
            if(f.isSearch()){
                SharedClass.sendTrackerEvent(mContext, "New model", "Search page", "Show native");
            }else if(!fav){
                SharedClass.sendTrackerEvent(mContext, "New model", "Scenario page", "Show native");
            }
        }else{
            if(f.isSearch()){
                SharedClass.sendTrackerEvent(mContext, "Current model", "Search page", "Show native");
            }else if(!fav){
                SharedClass.sendTrackerEvent(mContext, "Current model", "Scenario page", "Show native");
            }
        }

        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        adView = ad;
        ads_title = title;

        // The ad is stored even when t has no row view, so a later expandGroup can place it.
        if(t.getView() != null){
            View group = t.getView();

            if(group.findViewById(R.id.adView_term) != null && group.findViewById(R.id.adView_wrapper) != null) {
                ((ViewGroup) group.findViewById(R.id.adView_term)).removeAllViews();
                if(adView instanceof AdView){
                    SharedClass.appendLog("AdView add");
                    FrameLayout.LayoutParams new_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(mContext, f.ads_width));
                    new_param.gravity= Gravity.CENTER;
                    ((ViewGroup) group.findViewById(R.id.adView_term)).addView(adView, new_param);

                    FrameLayout.LayoutParams outside_params = (FrameLayout.LayoutParams) group.findViewById(R.id.adView_term).getLayoutParams();
                    outside_params.topMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);
                    outside_params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);
                    group.findViewById(R.id.adView_term).setLayoutParams(outside_params);

                    group.findViewById(R.id.ads_title).setVisibility(View.GONE);
                    group.findViewById(R.id.adView_wrapper).setBackgroundColor(Color.parseColor("#cccccc"));
                }else{
                    FrameLayout.LayoutParams new_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    if(SharedClass.isLargeScreen(mContext) && adView instanceof NativeAdView){
                        new_param.topMargin= (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small);
                    }

                    ((ViewGroup) group.findViewById(R.id.adView_term)).addView(adView, new_param);

                    FrameLayout.LayoutParams outside_params = (FrameLayout.LayoutParams) group.findViewById(R.id.adView_term).getLayoutParams();
                    outside_params.topMargin = (int) mContext.getResources().getDimension(R.dimen.content_margin_half);
                    outside_params.bottomMargin = 0;
                    group.findViewById(R.id.adView_term).setLayoutParams(outside_params);

                    group.findViewById(R.id.ads_title).setVisibility(View.VISIBLE);
                    group.findViewById(R.id.adView_wrapper).setBackgroundColor(mContext.getResources().getColor(R.color.transparency));
                }

                // The header shows the given title, or the sponsored string when the title is
                // empty.
                if(ads_title.length()>0) {
                    ((TextView) group.findViewById(R.id.ads_title).findViewById(R.id.header)).setText(ads_title);
                }else{
                    ((TextView) group.findViewById(R.id.ads_title).findViewById(R.id.header)).setText(R.string.sponsored);
                }
                group.findViewById(R.id.adView_wrapper).setVisibility(View.VISIBLE);

                SharedClass.appendLog("ads count=" + adView.getChildCount() + " " + adView.getVisibility());
            }
        }
    }

    /**
     * Returns the live backing list, footer included.
     */
    public ArrayList<Term> getTerms(){
        return terms;
    }

    /**
     * Replaces the backing list with no footer appended and no change notified here.
     */
    public void updateTerms(ArrayList<Term> list){
        terms = list;
    }

    /**
     * Completion callback for normal playback. It resets the sound ring if the term is still
     * expanded, then either advances play-all mode after 500 ms or releases audio focus.
     */
    class NormalCompleteListener implements MediaPlayer.OnCompletionListener {
        Term term;
        LearnerFragment lf;

        public NormalCompleteListener(LearnerFragment f, Term t) {
            super();
            term = t;

            lf = f;
        }

        public void onCompletion(MediaPlayer arg0) {
            SharedClass.appendLog("onCompletion  " + term.getTerm());
            // The child view is checked at completion time because the row may have collapsed
            // while the sound played.
            if (term.getChildView() != null) {

                SharedClass.appendLog("onCompletion 2  " + term.getTerm());

                View iconPanel = term.getChildView().findViewById(R.id.icon_panel);
                if (iconPanel != null) {
                    iconPanel.findViewById(R.id.btn_sound).findViewById(R.id.icon).setVisibility(View.VISIBLE);
                    iconPanel.findViewById(R.id.btn_sound).findViewById(R.id.circle).setVisibility(View.INVISIBLE);
                    CircleView iv_circle = (CircleView) iconPanel.findViewById(R.id.btn_sound).findViewById(R.id.circle);
                    iv_circle.stopAnim();
                }
            }

            if (lf == null) {
                return;
            }

            if (lf.playing_all) {
                // The Handler uses the calling thread's looper and receives a single message 500
                // ms later.
                Handler h = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // This is the adapter's f field, checked because clearAll may have run
                        // during the delay. lf is the fragment captured when the listener was
                        // built.
                        if(f == null){
                            return;
                        }

                        if (term != null) {
                            // Play-all continues only while this term is still the opened term. If
                            // another term was opened in the meantime, nothing is posted.
                            if (term != f.opened_term) {
                                return;
                            }

                            int p = term.getPosition();

                            // Advances while p lies between 1 and the last real row. Example: with
                            // getItemCount2 of 10, p of 3 scrolls row 3 to the top and posts
                            // next_pos 4. p of 9 skips the scroll but posts 10. p of 0, or 10 and
                            // above, releases audio focus instead.
                            if (p < getItemCount2() && p > 0) {
                                SharedClass.appendLog("Complete " + p + " Center " + lf.getCenterPosition());

                                if(p<getItemCount2()-1) {
                                    if(lf.mLayoutManager != null && lf.mLayoutManager.findLastCompletelyVisibleItemPosition() < getItemCount2()) {
                                        lf.mLayoutManager.scrollToPositionWithOffset(p, 0);
                                    }
                                }

                                // The next position goes to the fragment's playAllHandler under
                                // "next_pos". Nothing is sent when that handler is null.
                                if (lf.playAllHandler != null) {

                                    Message m = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("next_pos", p + 1);
                                    SharedClass.appendLog("Complete " + p + " Next " + (p + 1));
                                    m.setData(bundle);
                                    lf.playAllHandler.sendMessage(m);
                                }
                            } else {
                                f.releaseAudioFocus();
                            }
                        }
                    }
                };

                h.sendMessageDelayed(new Message(), 500);
            } else {
                // Outside play-all mode, audio focus is released as soon as the sound ends.
                if(lf != null){
                    lf.releaseAudioFocus();
                }
            }
        }
    }
}
