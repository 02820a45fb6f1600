/*
 * Wraps one phrase entry: it takes display texts and sound names from a TermBean for the user's
 * and the learning language, and plays the phrase at normal or slow speed. playSound and
 * playSlowSound free the old player, then start a playRunnable thread that builds a MediaPlayer
 * from an asset or a file, sets its speed and prepares it asynchronously. PreparedListener records
 * readiness and starts playback only while the row is expanded, sending the duration to
 * progressHandler. release and release2 free both players and delete the derived wav files under
 * path. containWord supports search with cached lowercase, accent-stripped texts.
 */
package com.drabetia.vietnamese;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Rows built by the one-argument and no-argument constructors get tid "title", and the int
 * constructor gives "more"; release and release2 return early for "title" rows only.
 */
public class Term {
	private String term = "";
	private String flag = "";
	private String sound_file="";
	private String sound_file2="";
	private String tid = "";
	private String scenario="";
	private String subscenario="";
	private String translate = "";
	private String translate_pinyin="";
	private String localID = "";
	
	private String parent = "";
	
	private String term_removed="";
	private String translate_removed="";
	private String translate_pinyin_removed="";
	private boolean expanded = false;
	private boolean prepared = false;
	private boolean prepared_slow = false;
	private MediaPlayer mp, mp_slow;
	private boolean processed=false;
	private boolean processing=false;
	private boolean release=false;
	private boolean open=true;
	private boolean unlock=true;
	private View childview=null;
	private View view=null;
	private int position = -1;
	
	private String filename;
	private String filename1;
	private String filename2;
	private String filename3;
	private String filename21;
	private String filename22;
	private String filename23;
	private String record_filename;
	private String record_filename_old;
	private String search_term;
	private int sound_id=-1;
	private TermBean bean;
	private String learn_lang, user_lang;
	Handler progressHandler;
	private Term next_term;
	private Context mContext;
	private String path;
	public Term(){
		tid = "title";
		term = "";
		filename="";
		filename1 = "";
		filename2 = "";
		filename3 = "";
		filename21 = "";
		filename22 = "";
		filename23 = "";
		record_filename="";
		record_filename_old="";
	}
	
	
	/**
	 * Lookup table for removeAccents before Gingerbread: a character found at index i of UNICODE
	 * is replaced by the character at index i of this string, so the two strings must keep the
	 * same length and order.
	 */
	private final static String PLAIN_ASCII =
            "AaEeIiOoUu"    // grave
            + "AaEeIiOoUuYy"  // acute
            + "AaEeIiOoUuYy"  // circumflex
            + "AaOoNn"        // tilde
            + "AaEeIiOoUuYy"  // umlaut
            + "Aa"            // ring
            + "Cc"            // cedilla
            + "OoUu"          // double acute
    ;

	private final static String UNICODE = 
			"\u00C0\u00E0\u00C8\u00E8\u00CC\u00EC"     
            + "\u00D2\u00F2\u00D9\u00F9\u00C1\u00E1"
            + "\u00C9\u00E9\u00CD\u00ED\u00D3\u00F3"
            + "\u00DA\u00FA\u00DD\u00FD\u00C2\u00E2"
            + "\u00CA\u00EA\u00CE\u00EE\u00D4\u00F4"
            + "\u00DB\u00FB\u0176\u0177\u00C3\u00E3" 
            + "\u00D5\u00F5\u00D1\u00F1\u00C4\u00E4" 
            + "\u00CB\u00EB\u00CF\u00EF\u00D6\u00F6"     //umlaut 
            + "\u00DC\u00FC\u0178\u00FF\u00C5\u00E5" 
            + "\u00C7\u00E7"                          //cedilla
            + "\u0150\u0151\u0170\u0171";             // double acute
	
	/**
	 * Returns null for null input. On Gingerbread and later, NFD splits a letter into a base
	 * letter plus combining marks, and the regex then deletes those marks; for example, "é"
	 * becomes "e" followed by a combining acute, then "e".
	 */
	public static String removeAccents(String str) {
	    if (str == null) {
	        return null;
	    }
	    
	    // The table path only maps characters listed in UNICODE, so letters outside the table keep
	    // their marks on old devices.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
		// This helper function could be optimized
	        int len = str.length();
	        StringBuilder sb = new StringBuilder(len);
	        char c;

	        int pos;
	        boolean found = false;
	        // Characters up to '~' are copied unchanged, and any other character is looked up in
	        // UNICODE.
	        for (int i = 0; i < len; i++) {
	            c = str.charAt(i);
	            if (c <= '\u007E') {
	                sb.append(c);
	            } else {
	                pos = UNICODE.indexOf(c);
	                if (pos > -1){
	                	sb.append(PLAIN_ASCII.charAt(pos));
	                	found = true;
	                }
	                else {
	                    // if character doesn't match with the definitions 
	                    // let it just through
	                    sb.append(c);
	                }
	            }
	        }
	        // When nothing was replaced, the original instance is returned and the copy is
	        // discarded.
	        if (found)
	        	return sb.toString();
	        else
	        	return str;
	    }
	    else {
			// A letter with no canonical decomposition, such as "đ", has nothing to strip and is
			// left as it is.
			String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD); 
			Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
	    	return pattern.matcher(nfdNormalizedString).replaceAll(""); 
	    }
	}
	
	public Term(String term){
		this.term = term;
		tid = "title";
		filename="";
		filename1 = "";
		filename2 = "";
		filename3 = "";
		filename21 = "";
		filename22 = "";
		filename23 = "";
		record_filename="";
		record_filename_old="";
	}
	
	/**
	 * The int is not read; it only selects this constructor, which marks the row with tid "more".
	 */
	public Term(String term,int dummy){
		this.term = term;
		tid = "more";
		filename="";
		filename1 = "";
		filename2 = "";
		filename3 = "";
		filename21 = "";
		filename22 = "";
		filename23 = "";
		record_filename="";
		record_filename_old="";
	}

	/**
	 * The parameter t must not be null and must provide titles, readings and sounds for
	 * learn_lang. The constructor fixes the texts, the sound base names and the derived wav names
	 * before any player is made.
	 */
	public Term(TermBean t, String user_lang, String learn_lang, Context c) {
		bean = t;
		
		term = t.getTitle(user_lang);
		tid = t.getTid();
		localID = tid;
		
		flag = t.getFlag();
		
		// When the two codes differ but both start with "zh", both with "es" or both with "en",
		// translate holds the learn_lang code itself rather than a second title. Identical codes
		// give the same result.
		if (!user_lang.equals(learn_lang)) {
			if ((user_lang.startsWith("zh")
					&& learn_lang.startsWith("zh"))
					|| (user_lang.startsWith("es")
							&& learn_lang.startsWith("es"))
							|| (user_lang.startsWith("en")
									&& learn_lang.startsWith("en")))
				translate = learn_lang;
				else
			translate = t.getTitle(learn_lang);
		} else {
			translate = learn_lang;
		}
		
		translate_pinyin = t.getReading(learn_lang);
		
		parent = t.getParent();
		
		
		this.learn_lang = learn_lang;
		this.user_lang = user_lang;
		
		this.childview = null;
		this.view = null;
		this.prepared = false;
		
		this.next_term = null;
		mContext = c;
		
		// Search text always comes from the English title, whatever user_lang is.
		search_term = t.getTitle("en");
		
		// Every file this Term reads or deletes is resolved against this folder, captured once at
		// construction.
		path = SharedClass.extra_path;
		
	
		// With sound_id set to 1, the branch below probes the APK assets. Players created for a
		// Term built here also read from assets, because playRunnable tests id > 0.
		sound_id = 1;
		
		// Gender-voice languages take both sound names as given; sound_file2 supplies the female
		// voice used when voice_type is "f".
		if (SharedClass.hasGenderVoice(learn_lang)) {
			sound_file = t.getSound(learn_lang);
			sound_file2 = t.getSound2(learn_lang);
			filename = sound_file+".wav";
			filename1 = sound_file + "_1.wav";
			filename2 = sound_file + "_2.wav";
			filename3 = sound_file + "_3.wav";
			filename21 = sound_file2 + "_1.wav";
			filename22 = sound_file2 + "_2.wav";
			filename23 = sound_file2 + "_3.wav";
		} else  if (sound_id>0){
			// use whichever of the two sounds exists in the assets
			try {
			// Opening and closing the asset only tests whether it exists; a missing file throws
			// and falls through to the second sound.
			mContext.getAssets().open("sound/"+t.getSound(learn_lang)+".mp3").close();
			
			sound_file = t.getSound(learn_lang);
			sound_file2 = t.getSound2(learn_lang);
			filename = sound_file+".wav";
			filename1 = sound_file + "_1.wav";
			filename2 = sound_file + "_2.wav";
			filename3 = sound_file + "_3.wav";
			filename21 = sound_file2 + "_1.wav";
			filename22 = sound_file2 + "_2.wav";
			filename23 = sound_file2 + "_3.wav";
			} catch (Exception e) {
				
				try {
					mContext.getAssets().open("sound/"+t.getSound2(learn_lang)+".mp3").close();
					// The second sound exists, so the names are swapped and playback uses it as
					// sound_file. The wav names are still built from the first sound's base, now
					// held in sound_file2. If neither asset opens, the sound fields stay empty.
					sound_file2 = t.getSound(learn_lang);
					sound_file = t.getSound2(learn_lang);
					filename = sound_file2+".wav";
					filename1 = sound_file2 + "_1.wav";
					filename2 = sound_file2 + "_2.wav";
					filename3 = sound_file2 + "_3.wav";
					filename21 = sound_file + "_1.wav";
					filename22 = sound_file + "_2.wav";
					filename23 = sound_file + "_3.wav";
					} catch (Exception ex) {
						
					}
			}
		} else {
	        // Same existence test as above, but against files under path instead of assets.
	        File sound_mp3 = new File(path+t.getSound(learn_lang)+".mp3");
	        File sound2_mp3 = new File(path+t.getSound2(learn_lang)+".mp3");

	        if (sound_mp3.exists()){
			sound_file = t.getSound(learn_lang);
			sound_file2 = t.getSound2(learn_lang);
			filename = sound_file+".wav";
			filename1 = sound_file + "_1.wav";
			filename2 = sound_file + "_2.wav";
			filename3 = sound_file + "_3.wav";
			filename21 = sound_file2 + "_1.wav";
			filename22 = sound_file2 + "_2.wav";
			filename23 = sound_file2 + "_3.wav";
	        } else if (sound2_mp3.exists()){
				sound_file2 = t.getSound(learn_lang);
				sound_file = t.getSound2(learn_lang);
				filename = sound_file2+".wav";
				filename1 = sound_file2 + "_1.wav";
				filename2 = sound_file2 + "_2.wav";
				filename3 = sound_file2 + "_3.wav";
				filename21 = sound_file + "_1.wav";
				filename22 = sound_file + "_2.wav";
				filename23 = sound_file + "_3.wav";
	        	
	        }
		}
		
		processed = false;
		processing = false;
		
		// Built after any swap, so recordings are keyed by the sound that actually plays.
		record_filename = sound_file+"_"+SharedClass.record_filename2;
		record_filename_old = sound_file+"_"+SharedClass.record_filename;
		
		// Both flags start from the same SharedClass.pro value; setOpen, open and setUnlock change
		// them separately later.
		open = SharedClass.pro;
		unlock = SharedClass.pro;
	}
	
	/**
	 * Playback always runs on a new thread; the filename passed in is prefixed with path by
	 * playRunnable. The data source itself is chosen in run from sound_file or sound_file2.
	 */
	public void createMP(Context c, float speed, MediaPlayer.OnCompletionListener completion_listener, CircleView v){
		SharedClass.appendLog("createMP ");
		if (SharedClass.hasGenderVoice(learn_lang) && SharedClass.voice_type.equals("f")){
			new Thread (new playRunnable(c, filename22, completion_listener, false, v, sound_id, speed)).start();
		} else
			new Thread (new playRunnable(c, filename2, completion_listener, false, v, sound_id, speed)).start();
	}
	
	public void createSlowMP(Context c, float speed, MediaPlayer.OnCompletionListener completion_listener, CircleView v){
		SharedClass.appendLog("createSlowMP ");
		if (SharedClass.hasGenderVoice(learn_lang) && SharedClass.voice_type.equals("f")){
			new Thread (new playRunnable(c, filename23, completion_listener, true, v, sound_id, speed)).start();
		} else
			new Thread (new playRunnable(c, filename3, completion_listener, true, v, sound_id, speed)).start();
	}
	
	/**
	 * The player is nulled and prepared is cleared even if release throws. This ensures that
	 * getDuration reports 0 until a new player signals readiness.
	 */
	public void releaseMP(Context c){
		try {
		if (mp!=null){
			mp.release();
		}
		} catch (Exception e){}
		mp = null;
		prepared = false;
	}
	
	public void releaseSlowMP(Context c){
		try {
		if (mp_slow!=null){
			mp_slow.release();
		}
		} catch (Exception e){}
		mp_slow = null;
		prepared_slow = false;
	}
	
	public void initMP(Context c, float speed){
	}
	
	/**
	 * Frees both players, blocks later playback threads through release, and deletes the _1, _2
	 * and _3 wav files. It also drops bean, after which updateTerm does nothing.
	 */
	public void release(Context c){
		if (tid.equals("title"))
			return;
		
		releasePlayers(c);
		
		
		
		// Set before the files are deleted; a playRunnable thread that starts after this returns
		// without creating a player.
		release = true;
		
		// Only files that exist are deleted, and any exception is logged so the flags below are
		// still reset.
		try {
    		File file1 = new File(path+this.filename1);
           	if (file1.exists())
           		file1.delete();

           		File file2 = new File(path+this.filename2);
               	if (file2.exists())
               		file2.delete();

               		File file3 = new File(path+this.filename3);
                   	if (file3.exists())
                		file3.delete();

                   	
                   	// The female-voice wav files exist only for gender-voice languages, so only
                   	// then are they looked for.
                   	if (SharedClass.hasGenderVoice(learn_lang)){
                   		File file21 = new File(path+this.filename21);
                    	if (file21.exists())
                    		file21.delete();

                    		File file22 = new File(path+this.filename22);
                        	if (file22.exists())
                        		file22.delete();

                            	File file23 = new File(path+this.filename23);
                                	if (file23.exists())
                                		file23.delete();


                                	
                                	
                   	}
           	
               	
           	} catch (Exception e){
           		SharedClass.appendLog(e);
           	}
	
		bean = null;
		prepared = false;
		processed=false;
		processing=false;		
	}

	
	
	/**
	 * Same as release but keeps bean, so a later updateTerm can reload the texts and clear the
	 * release flag.
	 */
	public void release2(Context c){
		if (tid.equals("title"))
			return;
	
		releasePlayers(c);
		
	
		
		release = true;
		
		try {
    		File file1 = new File(path+this.filename1);
           	if (file1.exists())
           		file1.delete();

           		File file2 = new File(path+this.filename2);
               	if (file2.exists())
               		file2.delete();

               		File file3 = new File(path+this.filename3);
                   	if (file3.exists())
                		file3.delete();
                   	

                   	
                   	
                   	if (SharedClass.hasGenderVoice(learn_lang)){
                   		File file21 = new File(path+this.filename21);
                    	if (file21.exists())
                    		file21.delete();

                    		File file22 = new File(path+this.filename22);
                        	if (file22.exists())
                        		file22.delete();

                            	File file23 = new File(path+this.filename23);
                                	if (file23.exists())
                                		file23.delete();


                                	
                                	
                   	}
           	
               	
           	} catch (Exception e){
           		SharedClass.appendLog(e);
           	}
	
		prepared = false;
		processed=false;
		processing=false;		
	}

	
	/**
	 * Frees the slow player before the normal one; both references and ready flags are cleared
	 * even if a release throws.
	 */
	public void releasePlayers(final Context c){
		try {
		if (mp_slow!=null){
			mp_slow.release();
		}
		if (mp!=null){
			mp.release();
		}
		} catch (Exception e){
			
		}
		mp_slow = null;
		prepared_slow = false;
		mp = null;
		prepared = false;
	}

	
	/**
	 * The parameter slow selects mp_slow, otherwise mp; either may be null before a play call or
	 * after a release.
	 */
	public MediaPlayer getMP(boolean slow){
		if (slow)
			return mp_slow;
		else
			return mp;
	}
	
	public boolean isMPPrepared(boolean slow){
		if (slow)
			return prepared_slow;
		else
			return prepared;
	}

	
	/**
	 * Returns milliseconds from the player, or 0 while it is not yet prepared or has been
	 * released. For example, right after playSound it is 0 until onPrepared has run on that
	 * player.
	 */
	public long getDuration(boolean slow){
		if (isMPPrepared(slow)){
			if (slow){
				if (mp_slow == null)
					return 0;
				else
					return mp_slow.getDuration();
			} else {
				if (mp == null)
					return 0;
				else
					return mp.getDuration();
			}
		} else
			return 0;
	}
	
	public String getId(){
		return tid;
	}
	public String getLocalId(){
		return localID;
	}
	
	public void setLocalId(String id){
		localID = id;
	}

	public String getTerm(){
		return term;
	}	
	
	
	/**
	 * Each marker is replaced with its localized word. Then " | " becomes a line break, so "Hi
	 * (fo) | Hello" shows as two lines with the formal label on the first. mContext must not be
	 * null, which only the bean constructor sets.
	 */
	public SpannableString getSpannableTerm(){
		String t = term;
		if (t.contains("(m)")){
			t = t.replace("(m)", mContext.getString(R.string.masculine));
		}
		if (t.contains("(f)")){
			t = t.replace("(f)", mContext.getString(R.string.feminine));
		}
		if (t.contains("(fo)")){
			t = t.replace("(fo)", mContext.getString(R.string.formal));
		}
		if (t.contains("(in)")){
			t = t.replace("(in)", mContext.getString(R.string.informal));
		}
		
		if (t.indexOf(" | ")>=0){
			t = t.replace(" | ", "\n");
		} 

		return new SpannableString(t);
	}

	public String getTranslatePinYin(){
		return translate_pinyin;
	}
	
	/**
	 * Same marker and line-break rewriting as getSpannableTerm, applied to the reading text.
	 */
	public SpannableString getSpannableTranslatePinYin(){
		String t = translate_pinyin;

		if (t.contains("(m)")){
			t = t.replace("(m)", mContext.getString(R.string.masculine));
		}
		if (t.contains("(f)")){
			t = t.replace("(f)", mContext.getString(R.string.feminine));
		}
		if (t.contains("(fo)")){
			t = t.replace("(fo)", mContext.getString(R.string.formal));
		}
		if (t.contains("(in)")){
			t = t.replace("(in)", mContext.getString(R.string.informal));
		}
		
		if (t.indexOf(" | ")>=0){
			t = t.replace(" | ", "\n");
		}

		return new SpannableString(t);
	}
	
	public String getTranslate(){
		return translate;
	}	
	
	/**
	 * Same rewriting again, applied to translate, which may hold a language code instead of a
	 * title.
	 */
	public SpannableString getSpannableTranslate(){
		String t = translate;

		if (t.contains("(m)")){
			t = t.replace("(m)", mContext.getString(R.string.masculine));
		}
		if (t.contains("(f)")){
			t = t.replace("(f)", mContext.getString(R.string.feminine));
		}
		if (t.contains("(fo)")){
			t = t.replace("(fo)", mContext.getString(R.string.formal));
		}
		if (t.contains("(in)")){
			t = t.replace("(in)", mContext.getString(R.string.informal));
		}

		if (t.indexOf(" | ")>=0){
			t = t.replace(" | ", "\n");
		}
		
		return new SpannableString(t);
	}
	
	public String getSoundFile(){
		return sound_file;
	}
	
	public String getSubScenario(){
		return subscenario;
	}
	

	
	public void setScenario(String scenario){
		this.scenario = scenario;
	}
	public String getScenario(){
		return scenario;
	}
	public String getFlag(){
		return flag;
	}
	public String getParent(){
		return parent;
	}
	
	
	/**
	 * keyword must not be null. It is lowercased and accent-stripped before matching, and so are
	 * the texts, into the *_removed fields on first use, as TermBean does.
	 */
	public boolean containWord(String keyword) {
		// An empty keyword matches every Term, because indexOf of an empty string returns 0.
		keyword = keyword.toLowerCase();
		String keyword_removed = removeAccents(keyword);
		// The stripped text is cached only when non-empty, so an empty text is simply stripped
		// again on each call.
		if (term_removed.length() == 0) term_removed = removeAccents(term.toLowerCase());
		if (translate_removed.length() == 0) translate_removed = removeAccents(translate.toLowerCase());
		if (translate_pinyin_removed.length() == 0) translate_pinyin_removed = removeAccents(translate_pinyin.toLowerCase());
		if ((term_removed.indexOf(keyword_removed) > -1)
				|| (translate_removed.indexOf(keyword_removed) > -1)
				|| (translate_pinyin_removed.indexOf(keyword_removed) > -1))
			return true;
		else
			return false;
	}

	
	public void setExpand(boolean expand){
		this.expanded = expand;
	}
	public boolean getExpand(){
		return expanded;
	}
	
	public void setChildView(View v){
		this.childview = v;
	}
	
	public View getChildView(){
		return this.childview;
	}
	
	public void setView(View v){
		this.view = v;
	}
	
	public View getView(){
		return this.view;
	}
	
	public void setNextTerm(Term nt){
		this.next_term = nt;
	}
	
	public Term getNextTerm(){
		return this.next_term;
	}
	
	/**
	 * A speed of 0 gives setSpeed(0/100+1), that is 1.0, except for the language offsets applied
	 * in playRunnable.
	 */
	public void playSound(Context c, MediaPlayer.OnCompletionListener completion_listener){
		playSound(c, 0, completion_listener);
	}
	
	public void playSound(Context c, float speed, MediaPlayer.OnCompletionListener completion_listener){
		playSound(c, speed, completion_listener, null, null);
	}

	/**
	 * The handler is stored in a field that both listeners read, so a later slow-sound call
	 * replaces it for the normal player too.
	 */
	public void playSound(Context c, float speed, MediaPlayer.OnCompletionListener completion_listener, CircleView v, Handler progressHandler){
		SharedClass.appendLog("playSound "+prepared+" "+expanded);
		this.progressHandler = progressHandler;
		// The old normal player is released first so that at most one normal player exists; the
		// new one is created on a background thread.
		releaseMP(c);
		createMP(c, speed, completion_listener, v);
	}
	
	public void playSlowSound(Context c, MediaPlayer.OnCompletionListener completion_listener){
		playSlowSound(c, 0, completion_listener);
	}
	
	public void playSlowSound(Context c, float speed, MediaPlayer.OnCompletionListener completion_listener){
		playSlowSound(c, speed, completion_listener, null, null);
	}
	
	/**
	 * Mirrors playSound for mp_slow: it frees only the slow player, then starts a thread that
	 * builds a new slow one.
	 */
	public void playSlowSound(Context c, float speed, MediaPlayer.OnCompletionListener completion_listener, CircleView v, Handler progressHandler){
		this.progressHandler = progressHandler;
		releaseSlowMP(c);
		createSlowMP(c, speed, completion_listener, v);
	}
	
	public void setPosition(int position){
		this.position = position;
	}
	
	public int getPosition(){
		return this.position;
	}
	
	public String getSearchTerm(){
		return search_term;
	}
	
	/**
	 * Uses the record_filename2 suffix, while getRecordFilePathOld uses record_filename; both are
	 * joined to path and the record folder.
	 */
	public String getRecordFilePath(){
		return path+SharedClass.record_folder+record_filename;
	}

	public String getRecordFilePathOld(){
		return path+SharedClass.record_folder+record_filename_old;
	}

	
	/**
	 * Builds the old-style path directly from a bean. It uses getSound as given, without the swap
	 * the constructor may apply.
	 */
	public static String getRecordFilePath(TermBean t, String learn_lang){
		return SharedClass.extra_path+SharedClass.record_folder+t.getSound(learn_lang)+"_"+SharedClass.record_filename;
	}
	
	public boolean isUnlock(){
		return unlock;
	}
	
	public boolean isOpen(){
		return open;
	}
	
	public void setUnlock(boolean open){
		this.unlock = open;
	}
	
	public void setOpen(boolean open){
		this.open = open;
	}
	
	public void open(){
		this.open = true;
	}
	
	/**
	 * Does nothing after release has dropped bean. Otherwise it reloads the three texts with the
	 * same language rule as the constructor. It also clears release so that playback threads may
	 * build players again.
	 */
	public void updateTerm() {
		if (bean == null)
			return;
		
		term = bean.getTitle(user_lang);
		if (!user_lang.equals(learn_lang)) {
			if ((user_lang.startsWith("zh")
					&& learn_lang.startsWith("zh"))
					|| (user_lang.startsWith("es")
							&& learn_lang.startsWith("es"))
							|| (user_lang.startsWith("en")
									&& learn_lang.startsWith("en")))
				translate = learn_lang;
				else
			translate = bean.getTitle(learn_lang);
		} else {
			translate = learn_lang;
		}
		
		translate_pinyin = bean.getReading(learn_lang);

		release = false;
	}
	
	/**
	 * The type value 1 marks the normal player ready, 2 marks the slow one, and 0 marks neither.
	 */
	class PreparedListener implements MediaPlayer.OnPreparedListener{

		int type;

		CircleView v=null;
		
		public PreparedListener(){
			type = 0;
			v = null;
		}
		
		public PreparedListener(CircleView v, int type){
			this.v = v;
			this.type = type;
		}
		
		public void setType(int type){
			this.type = type;
		}

		/**
		 * Readiness is recorded first, so getDuration works even when playback does not start.
		 */
		public void onPrepared(MediaPlayer player) {
			
			if (type==2)
				prepared_slow = true;
			else if (type==1)
				prepared = true;
			
			SharedClass.appendLog("prepared "+type+" "+expanded);
			// A collapsed row ends with a prepared but silent player; it starts only while
			// expanded is true.
			if (!expanded)
				return ;
			
			SharedClass.appendLog("playSound !! prepared "+player.getDuration()+" "+player.getCurrentPosition());
			player.start();
			// The message carries the CircleView as obj and the duration in milliseconds under
			// "duration". It is only sent when both the view and progressHandler are set.
			if (v!=null){
				Message msg = new Message();
				msg.obj = v;
				Bundle extras = new Bundle();
				extras.putInt("duration", player.getDuration());
				msg.setData(extras);
				
				if (progressHandler!=null)
					progressHandler.sendMessage(msg);	
				
			}
		}
		
	}

	private class createMPRunnable2 implements Runnable {
        float ratio;
        Context context;

        public createMPRunnable2(Context context, float ratio){
		this.context = context;
		this.ratio = ratio;
		processing = true;
	}

	public void run() {

	}
	
	}

	/**
	 * Builds one MediaPlayer on its own thread and stores it in mp or mp_slow of the enclosing
	 * Term, depending on slow.
	 */
	private class playRunnable implements Runnable {
		String filename;
		Context context;
		MediaPlayer.OnCompletionListener listener;
		boolean slow;
		CircleView circleView;
		float speed = 1;
		int id = -1;
		
		/**
		 * With this constructor, id stays -1 and speed stays 1, so run reads the sound from a file
		 * under path instead of assets.
		 */
		public playRunnable(Context context, String filename, MediaPlayer.OnCompletionListener listener, boolean slow, CircleView v){
			this.context = context;
			this.filename = path+filename;
			this.listener = listener;
			this.slow = slow;
			this.circleView = v;
		}
		
		/**
		 * The value passed as sound_id decides the source: a value above 0 reads sound/<name>.mp3
		 * from assets.
		 */
		public playRunnable(Context context, String filename, MediaPlayer.OnCompletionListener listener, boolean slow, CircleView v, int sound_id, float speed){
			this.context = context;
			this.filename = path+filename;
			this.listener = listener;
			this.slow = slow;
			this.speed = speed;
			this.circleView = v;
			this.id = sound_id;
		}
		
		/**
		 * The checks of expanded and release happen when the thread runs, not when it was started.
		 * A row collapsed or released in between gets no new player.
		 */
		public void run() {
			
			if (!expanded)
				return ;			
				
			SharedClass.appendLog("playRunnable "+slow);
			
			if (release)
				return ;
			
			
			try {
			if ((SharedClass.hasGenderVoice(learn_lang)
					&& SharedClass.voice_type.equals("f") 
					&& (SharedClass.hasGender(learn_lang) || SharedClass.hasGender(user_lang)))
					||
					(SharedClass.hasGenderVoice(learn_lang)
							&& SharedClass.voice_type.equals("m") 
							&& (SharedClass.hasGender(learn_lang) || SharedClass.hasGender(user_lang)))){
				
			} else if (SharedClass.hasGenderVoice(learn_lang)){
				
				
			}
			// The new player is stored in the shared field at once, so releaseMP or releasePlayers
			// from another thread can free it while it is still preparing.
			if (!slow) {
				mp = new MediaPlayer();
				
				if (SharedClass.hasGenderVoice(learn_lang)
						&& SharedClass.voice_type.equals("f")) {
					
					// Assets packed in the APK are read through a descriptor with a start offset
					// and a length, not through a plain path.
					if (id>0){
					AssetFileDescriptor descriptor = context.getAssets().openFd("sound/"+sound_file2+".mp3");
					mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
					        descriptor.getDeclaredLength());
					descriptor.close();
					} else
					mp.setDataSource(path+sound_file2+".mp3");
					// Speed can only be set from Android M on; older devices always play at normal
					// speed. A speed of 20 gives setSpeed(20/100+1), that is 1.2, using float
					// division because speed is a float.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						PlaybackParams params = mp.getPlaybackParams().setSpeed(speed/100+1);
						mp.setPlaybackParams(params);
						SharedClass.appendLog("use new speed");
					}
				} else {
					
					
					if (id>0){
						AssetFileDescriptor descriptor = context.getAssets().openFd("sound/"+sound_file+".mp3");
						mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
						        descriptor.getDeclaredLength());
						descriptor.close();
						} else
							mp.setDataSource(path+sound_file+".mp3");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						
						// The language offsets shift the rate. With speed 0, a code starting with
						// "ja" plays at 1.6 and one starting with "zh" plays at 0.6. With speed 20
						// they give 1.8 and 0.8.
						if (learn_lang.startsWith("ja")){
							PlaybackParams params = mp.getPlaybackParams().setSpeed((speed+60)/100+1);
							mp.setPlaybackParams(params);
						} else if (learn_lang.startsWith("zh")){
							PlaybackParams params = mp.getPlaybackParams().setSpeed((speed-40)/100+1);
							mp.setPlaybackParams(params);
						} else {
							PlaybackParams params = mp.getPlaybackParams().setSpeed(speed/100+1);
							mp.setPlaybackParams(params);
						}
						
						SharedClass.appendLog("use new speed");
					}
				}
				// The listener type 1 makes onPrepared set prepared instead of prepared_slow.
				mp.setOnPreparedListener(new PreparedListener(circleView, 1));
				mp.setOnCompletionListener(listener);
				// Returning false from onError makes MediaPlayer call the completion listener as
				// well, so callers see playback end after a toast.
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener(){

					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (mContext!=null){
							Toast.makeText(mContext, R.string.missing_sound, Toast.LENGTH_SHORT).show();
						}
						return false;
					}
					
				});
				mp.prepareAsync();
				
			} else {
				// The slow path repeats the normal one, with its own speed offsets and the slow
				// ready flag.
				mp_slow = new MediaPlayer();
				if (SharedClass.hasGenderVoice(learn_lang)
						&& SharedClass.voice_type.equals("f")) {
					
					if (id>0){
						AssetFileDescriptor descriptor = context.getAssets().openFd("sound/"+sound_file2+".mp3");
						mp_slow.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
						        descriptor.getDeclaredLength());
						descriptor.close();
						} else
							mp_slow.setDataSource(path+sound_file2+".mp3");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						PlaybackParams params = mp_slow.getPlaybackParams().setSpeed(speed/100+1);
						mp_slow.setPlaybackParams(params);
						SharedClass.appendLog("use new speed");
					}
				} else {
					if (id>0){
						AssetFileDescriptor descriptor = context.getAssets().openFd("sound/"+sound_file+".mp3");
						mp_slow.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
						        descriptor.getDeclaredLength());
						descriptor.close();
						} else
							mp_slow.setDataSource(path+sound_file+".mp3");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						
						
						// With speed 0, slow playback runs at 1.4 for codes starting with "ja" and
						// at 0.7 for codes starting with "zh"; other languages use speed/100+1.
						if (learn_lang.startsWith("ja")){
							PlaybackParams params = mp_slow.getPlaybackParams().setSpeed((speed+40)/100+1);
							mp_slow.setPlaybackParams(params);
						} else if (learn_lang.startsWith("zh")){
							PlaybackParams params = mp_slow.getPlaybackParams().setSpeed((speed-30)/100+1);
							mp_slow.setPlaybackParams(params);
						} else {
							PlaybackParams params = mp_slow.getPlaybackParams().setSpeed(speed/100+1);
							mp_slow.setPlaybackParams(params);
						}
						
						SharedClass.appendLog("use new speed");
					}
				}
				// The listener type 2 makes onPrepared set prepared_slow.
				mp_slow.setOnPreparedListener(new PreparedListener(circleView, 2));
				mp_slow.setOnCompletionListener(listener);
				mp_slow.setOnErrorListener(new MediaPlayer.OnErrorListener(){

					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (mContext!=null){
							Toast.makeText(mContext, R.string.missing_sound, Toast.LENGTH_SHORT).show();
						}
						return false;
					}
					
				});
				mp_slow.prepareAsync();
			}
			} catch (Exception e){
				SharedClass.appendLog(e);
				// A sound that can't be opened ends as a player's error does, on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (mContext!=null){
							Toast.makeText(mContext, R.string.missing_sound, Toast.LENGTH_SHORT).show();
						}
						if (listener!=null)
							listener.onCompletion(slow ? mp_slow : mp);
					}
				});
			}

		}
	}

}
