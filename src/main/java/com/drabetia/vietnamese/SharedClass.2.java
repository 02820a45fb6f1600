package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class SharedClass {
	
    public static boolean has_config_info = false;
    public static boolean isFullTracker = true;
    public static int default_session_timeout = 4000;
    public static int session_timeout = default_session_timeout;
    public static int default_socket_timeout = 1000;
    public static int socket_timeout = default_socket_timeout;
    public static int default_record_send_threshold = 2;
    public static int record_send_threshold = default_record_send_threshold;
    public static int default_native_line_limit = 4;
    public static int native_line_limit = default_native_line_limit;
    public static int reward_ad_limit = 0;
    public static int iap_control_threshold = 0;
    public static int defaultNativeAdLimit = 100;
    public static int native_ad_limit = defaultNativeAdLimit;
    public static int defaultCacheLifeTime = 180;
    public static int cacheLifeTime = defaultCacheLifeTime;
    public static int default_native_timeout = 5000;
    static public int native_timeout = default_native_timeout;
    public static String dictLink = "";
    static public String twitPage = "";
    static public String fbPage = "";
    static public String twitAppPage = "";
    static public String fbAppPage = "";
    static public String homePage = "";
    static public String instagram_page = "";
    public static String policyLink = "";
    public static String shareLink = "";
    public static String feedback_email = "";
    public static String appLink = "";
    public static String native_ad_range = "";
    public static String native_ad_provider = "";
    public static String cacheDate = "";

    
    public static String admob_native_id = "";
    public static String facebook_native_id = "";
    public static String flurry_native_id = "";
    public static String admob_standard_id = "";
    public static String admob_interstitial_id = "";
    public static String admob_rewarded_video_id = "";
    public static String mopub_native_id = "";
    public static String facebook_native_rectangle_id = "";
    public static String facebook_native_banner_id = "";
    public static String flurry_native_rectangle_id = "";
    public static String flurry_native_banner_id = "";
    public static String admob_native_rectangle_id = "";
    public static String admob_native_banner_id = "";
    

    
    static public String ads_config_link = "";
    public static PhraseBean phrasebean;
    public static String voice_key;
    public static String translate_key;
    
    public static String onlineSoundLink;
    public static String onlineSoundLink2;
    
    public static String onlineTranslateLink;
	public static String onlineTranslateLink2;
	public static boolean internal = false;
	public static String dict_app = "";
	public static boolean from_google = false;
	public static ArrayList<String> suggestionList;

	public static String install_source = "";

	public static boolean isAskGDPR = true;	

	/**
	 * Copies settings from the default SharedPreferences into the static fields. A key that is
	 * absent gets the default passed to getString/getInt. A key that is stored as an empty string
	 * would otherwise stay empty, so the link fields re-check length() == 0 and fall back to the
	 * string resource.
	 */
	public static void loadConfig(Activity context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		has_config_info = settings.getBoolean("config", false);
		dictLink = settings.getString("dictLink", "");
		dict_app = settings.getString("dictApp", "");
		onlineSoundLink = settings.getString("ttsLink", "");
		onlineSoundLink2= settings.getString("ttsLink2", "");
		
		onlineTranslateLink = settings.getString("translate", "");
		onlineTranslateLink2= settings.getString("translate2", "");
		
		twitPage = settings.getString("twitPage", context.getString(R.string.twit_link));
		if(twitPage.length() == 0)
			twitPage = context.getString(R.string.twit_link);
	    twitAppPage = settings.getString("twitAppPage", context.getString(R.string.twit_link_native));
	    if(twitAppPage.length() == 0)
			twitAppPage = context.getString(R.string.twit_link_native);
		fbPage = settings.getString("fbPage", context.getString(R.string.fb_link));
		if(fbPage.length() == 0)
			fbPage = context.getString(R.string.fb_link);
		fbAppPage = settings.getString("fbAppPage", context.getString(R.string.fb_link_native));
		if(fbAppPage.length() == 0)
			fbAppPage = context.getString(R.string.fb_link_native);
		homePage = settings.getString("homepage", context.getString(R.string.bravolol_link));
		if(homePage.length() == 0)
			homePage = context.getString(R.string.bravolol_link);
		policyLink = settings.getString("policyLink", context.getString(R.string.policy_link));
		if(policyLink.length() == 0)
			policyLink = context.getString(R.string.policy_link);
		instagram_page = settings.getString("instagramPage", context.getString(R.string.instagram_link));
		if(instagram_page.length() == 0)
			instagram_page = context.getString(R.string.instagram_link);
		
		shareLink = settings.getString("share", context.getString(R.string.share_link));
		if(shareLink.length() == 0)
			shareLink = context.getString(R.string.share_link);
        feedback_email = settings.getString("email", context.getString(R.string.email_bravolol));
		if(feedback_email.length() == 0)
			feedback_email = context.getString(R.string.email_bravolol);
        appLink = settings.getString("review", "");
        // The int limits are read without a try block, so a key stored with a non-int type throws
        // out of loadConfig and leaves every later field unchanged.
        native_line_limit = settings.getInt("nativeAdLine", default_native_line_limit);
        native_ad_limit = settings.getInt("nativeAdLimit", defaultNativeAdLimit);
        // The fallback here is 100, not the field's initial 0, so once loadConfig has run, a
        // missing key means 100.
        reward_ad_limit = settings.getInt("videoAdLimit", 100);
        record_send_threshold = settings.getInt("recordSendThreshold", default_record_send_threshold);
        // The upper-case key wins whenever it exists, even if it holds an empty string. In that
        // case the length check below still swaps in the resource seed, and "nativeAdRange" is
        // never consulted.
        if(settings.contains("NATIVE_AD_RANGE")){
            native_ad_range = settings.getString("NATIVE_AD_RANGE", context.getString(R.string.native_seed));
        } else {
            native_ad_range = settings.getString("nativeAdRange", context.getString(R.string.native_seed));
        }
        if(native_ad_range.length() == 0)
            native_ad_range = context.getString(R.string.native_seed);
        
        // Same precedence as the ad range: "NEXT_AD_PROVIDER" is used whenever present, and
        // "nextAdProvider" is read only when it is absent.
        if(settings.contains("NEXT_AD_PROVIDER")){
            native_ad_provider = settings.getString("NEXT_AD_PROVIDER", context.getString(R.string.native_provider));
        } else {
            native_ad_provider = settings.getString("nextAdProvider", context.getString(R.string.native_provider));
        }
        if(native_ad_provider.length() == 0)
            native_ad_provider = context.getString(R.string.native_provider);
        appendLog("load COnfig");
        // Reset first so that a ClassCastException from getString (key stored as another type)
        // leaves an empty string, and the check below then falls back to the resource.
        ads_config_link = "";
        try{
            ads_config_link = settings.getString("ADS_CONFIG_LINK", context.getString(R.string.ads_config_link)); 
        } catch (Exception e){
            
        }
        if(ads_config_link.length() == 0)
            ads_config_link = context.getString(R.string.ads_config_link);
        // The stored default is false, unlike the field's initial true, so after loading, a
        // missing key turns full tracking off.
        isFullTracker = settings.getBoolean("isFullTracker", false);
        voice_key = settings.getString("voice_key", "");
        translate_key = settings.getString("translate_key", "");
        cacheLifeTime = settings.getInt("cacheLife", defaultCacheLifeTime);
        cacheDate = settings.getString("cacheDate", "");
        admob_native_id = settings.getString("ADMOB_NATIVE_ID", "");
        facebook_native_id = settings.getString("FACEBOOK_NATIVE_ID", "");
        flurry_native_id= settings.getString("FLURRY_NATIVE_ID", "");
         admob_standard_id= settings.getString("ADMOB_STANDARD_ID", "");
         admob_interstitial_id= settings.getString("ADMOB_INTERSTITIAL_ID", "");
         admob_rewarded_video_id= settings.getString("ADMOB_REWARDED_VIDEO_ID", "");
         mopub_native_id= settings.getString("MOPUB_NATIVE_ID", "");
         facebook_native_rectangle_id= settings.getString("FACEBOOK_NATIVE_RECTANGLE_ID", "");
         facebook_native_banner_id= settings.getString("FACEBOOK_NATIVE_BANNER_ID", "");
         flurry_native_rectangle_id= settings.getString("FLURRY_NATIVE_RECTANGLE_ID", "");
         flurry_native_banner_id= settings.getString("FLURRY_NATIVE_BANNER_ID", "");
         admob_native_rectangle_id= settings.getString("ADMOB_NATIVE_RECTANGLE_ID", "");
         admob_native_banner_id= settings.getString("ADMOB_NATIVE_BANNER_ID", "");
        cacheLifeTime = settings.getInt("cacheLife", defaultCacheLifeTime);
        cacheDate = settings.getString("cacheDate", "");
        // On a type mismatch the previous iap_control_threshold is kept rather than set to 100.
        try{
            iap_control_threshold = settings.getInt("newIAP", 100);
        } catch (Exception e){}
        try{
            isAskGDPR = settings.getBoolean("isAskGDPR", true);
        } catch (Exception e){
            isAskGDPR = true;
        }
        // Any failure resets all three timeouts to their defaults, including the ones already read
        // successfully.
        try{
            session_timeout = settings.getInt("sessionTimeout", default_session_timeout);
            appendLog("load COnfig s " + session_timeout);
            socket_timeout = settings.getInt("socketTimeout", default_socket_timeout);
            native_timeout = settings.getInt("nativeTimeout", default_native_timeout);
            appendLog("load COnfig s2 " + socket_timeout);
        } catch (Exception e){
            session_timeout = default_session_timeout;
            socket_timeout = default_socket_timeout;
            native_timeout = default_native_timeout;  
        }
        // Only a non-null installer updates install_source. from_google is set to true for the
        // Play Store installer but is never set back to false here.
        try {
        String installerPackage = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerPackage != null) {
            if (installerPackage.equals("com.android.vending")) {
               from_google = true;
               install_source = installerPackage;
            } else {
                install_source = installerPackage;
            }
        }} catch( Exception e){
            
        }
		
	}
	
    /**
     * Reads the stored language choice and applies it as the JVM default locale and as the
     * resources' configuration locale. Both the Hans/Hant spellings with '_' and with '-' are
     * accepted, es_LA maps to region 419, and en_UK maps to GB.
     */
    public static void loadLangSetting(Context context) {
        String preferred_lang = getPreferredLanguageSetting(context);
        appendLog("loadLangSetting " + preferred_lang);
        

        //switching between zh_Hans zh_Hant needs special handling
        if(preferred_lang.equals("zh_Hans") || preferred_lang.equals("zh-Hans")){
            Resources resources = context.getResources();
            Locale zh = new Locale("zh", "CN");
            Locale.setDefault(zh);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(zh);
            } else {
                config.locale = zh;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("zh_Hant") || preferred_lang.equals("zh-Hant")){
            Resources resources = context.getResources();
            Locale zhtw = new Locale("zh", "TW");
            Locale.setDefault(zhtw);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(zhtw);
            } else {
                config.locale = zhtw;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("es_LA")){
            Resources resources = context.getResources();
            Locale es_la = new Locale("es", "419");
            Locale.setDefault(es_la);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(es_la);
            } else {
                config.locale = es_la;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("es_ES")){
            Resources resources = context.getResources();
            Locale es_es = new Locale("es", "ES");
            Locale.setDefault(es_es);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(es_es);
            } else {
                config.locale = es_es;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("en_GB") || preferred_lang.equals("en_UK")){
            Resources resources = context.getResources();
            Locale en_gb = new Locale("en", "GB");
            Locale.setDefault(en_gb);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(en_gb);
            } else {
                config.locale = en_gb;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("en_US")){
            Resources resources = context.getResources();
            Locale en_us = new Locale("en", "US");
            Locale.setDefault(en_us);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(en_us);
            } else {
                config.locale = en_us;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else {
            // Any other value is passed whole as the language code with no region, so a value like
            // "fr" gives the plain French locale.
            Resources resources = context.getResources();
            Locale locale = new Locale(preferred_lang);
            Locale.setDefault(locale);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
    
    /**
     * Same mapping as loadLangSetting(Context), but for a language passed in by the caller, which
     * must not be null.
     */
    public static void loadLangSetting(Context context, String preferred_lang) {
        if(preferred_lang.equals("zh_Hans") || preferred_lang.equals("zh-Hans")){
            Resources resources = context.getResources();
            Locale zh = new Locale("zh", "CN");
            Locale.setDefault(zh);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(zh);
            } else {
                config.locale = zh;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("zh_Hant") || preferred_lang.equals("zh-Hant")){
            Resources resources = context.getResources();
            Locale zhtw = new Locale("zh", "TW");
            Locale.setDefault(zhtw);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(zhtw);
            } else {
                config.locale = zhtw;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("es_LA")){
            Resources resources = context.getResources();
            Locale es_la = new Locale("es", "419");
            Locale.setDefault(es_la);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(es_la);
            } else {
                config.locale = es_la;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("es_ES")){
            Resources resources = context.getResources();
            Locale es_es = new Locale("es", "ES");
            Locale.setDefault(es_es);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(es_es);
            } else {
                config.locale = es_es;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("en_GB") || preferred_lang.equals("en_UK")){
            Resources resources = context.getResources();
            Locale en_gb = new Locale("en", "GB");
            Locale.setDefault(en_gb);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(en_gb);
            } else {
                config.locale = en_gb;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("en_US")){
            Resources resources = context.getResources();
            Locale en_us = new Locale("en", "US");
            Locale.setDefault(en_us);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(en_us);
            } else {
                config.locale = en_us;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else {
            Resources resources = context.getResources();
            Locale locale = new Locale(preferred_lang);
            Locale.setDefault(locale);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24){
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }	


    /**
     * Parses R.raw.data into phrasebean. If parsing fails, the stack trace is printed and
     * phrasebean keeps its earlier value, null on first load.
     */
    static public void loadDataXML(Context context) {
    	InputStream raw = context.getResources().openRawResource(R.raw.data);			
	    try {
	    	Decoder decoder = new Decoder(raw, context);
	    	phrasebean = decoder.getPhraseBean();
		} catch (Exception e) {
			e.printStackTrace();
		}			
	
    }
    
    /*
     * Mode == 1 matches the key "scenario id _ term id" instead of the plain term id
     */    
	static public Term retrivalTerm(String tid, String learn_lang, String preferred_lang,int mode, Context context) {
		// Returns null instead of throwing when the data has not been loaded.
		if (phrasebean == null)
			return null;
		// Linear scan of every category, scenario and sub-scenario. The first matching key wins,
		// and null is returned when nothing matches.
		CategoryBean[] cateogires = phrasebean.getCategoryBeanArray();
		for (int i = 0; i < cateogires.length; i++) {
			// scenario
			ScenarioBean[] scenarios = cateogires[i].getScenarioBeanArray();
			for (int j = 0; j < scenarios.length; j++) {
				SubScenarioBean[] sub_scenarios = scenarios[j]
						.getSubScenarioBeanArray();
				for (int k = 0; k < sub_scenarios.length; k++) {
					TermBean[] terms = sub_scenarios[k].getTermBeanArray();
					for (int l = 0; l < terms.length; l++) {
						TermBean tb = sub_scenarios[k].getTermBeanArray()[l];
						String key = tb.getTid();
						// In mode 1, scenario "s1" and term "t5" give the key "s1_t5". Other modes
						// compare the plain term id.
						if (mode == 1 ){
							key = scenarios[j].getSid() + "_" + tb.getTid();
						}
						if (key.equals(tid)) {
							Term t = new Term(tb, preferred_lang, learn_lang, context);
							// The Term carries the id of the scenario it was found under, which
							// matters when the same term id appears in several scenarios.
							t.setScenario(scenarios[j].getSid());
							return t;
						}
					}
				}
			}
		}
		return null;
	}
    
	/**
	 * Rebuilds suggestionList in place. phrasebean must already be loaded, since it is
	 * dereferenced without a null check.
	 */
	static public void generateSuggestTermList(String learn, String know, Context context) {
		// Title length limits, in characters: 24 by default and 12 for ja, ko, zh_hans and
		// zh_hant. These codes are matched exactly, in lower case.
		int know_limit = 24;
		int learn_limit = 24;
		if(know.equals("ja") || know.equals("ko") || know.equals("zh_hans")|| know.equals("zh_hant") ){
			know_limit = 12;
		}
		if(learn.equals("ja") || learn.equals("ko") || learn.equals("zh_hans")|| learn.equals("zh_hant") ){
			learn_limit = 12;
		}
		// clear() keeps the same list instance, so anyone holding a reference sees the new
		// contents.
		if (suggestionList != null)
			suggestionList.clear();
		else 
			suggestionList = new ArrayList<String>();
		CategoryBean[] cateogires = phrasebean.getCategoryBeanArray();
		for (int i = 0; i < cateogires.length; i++) {
			// scenario
			ScenarioBean[] scenarios = cateogires[i].getScenarioBeanArray();
			for (int j = 0; j < scenarios.length; j++) {
				SubScenarioBean[] sub_scenarios = scenarios[j]
						.getSubScenarioBeanArray();
				for (int k = 0; k < sub_scenarios.length; k++) {
					TermBean[] terms = sub_scenarios[k].getTermBeanArray();
					for (int l = 0; l < terms.length; l++) {
						TermBean tb =  sub_scenarios[k].getTermBeanArray()[l];
						
						String key = tb.getTid();
						// When internal is set, only bas_gre_1 and bas_gre_4 can be suggested.
						if(!internal || key.equals("bas_gre_1") || key.equals("bas_gre_4") ){
							// A term is kept only if its flag is not "R", its parent is "T", and
							// both titles are 2 to limit characters long. For example, with know
							// "ja" a 13-character title is dropped.
							if(!tb.getFlag().equals("R")){
								if(tb.getParent().equals("T")){
									if(tb.getTitle(know).length() > 1 && tb.getTitle(know).length() <= know_limit )
										if(tb.getTitle(learn).length() > 1 && tb.getTitle(learn).length() <= learn_limit )
											suggestionList.add(tb.getTid());
								}
							}
						}
					
					}
				}
			}
		}		
	}

	/**
	 * Returns true only when the stored "starRatingKey" equals the current versionName without its
	 * last dot segment, for example "2.3" for "2.3.1". Otherwise it stores that prefix and returns
	 * false, so the first call for each new prefix returns false.
	 */
	static public boolean compareStarRating(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		try{ 
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			appendLog(settings.getString("starRatingKey", "") + "   +     " + version.substring(0,
					version.lastIndexOf(".")));
			if(settings.getString("starRatingKey", "").equals(
					version.substring(0,
					version.lastIndexOf("."))))
				return true;
			else {
				SharedPreferences.Editor edit = settings.edit();
				edit.putString("starRatingKey", version.substring(0,
						version.lastIndexOf(".")));
				edit.commit();
			}
		} catch(Exception e){
			appendLog(e);
		}
		return false;
	} 	
}
