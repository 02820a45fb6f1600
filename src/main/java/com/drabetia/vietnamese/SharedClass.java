package com.drabetia.vietnamese;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {
    public static final int HEADER_WAV = 44;
    public static final int HEADER_MP3 = 32;
    /**
     * Preference keys for values that getConfiguration stores from the remote config. Each
     * downloaded name=value line is written under its own name, so these strings have to match the
     * names the server sends. loadConfig reads the same entries back with literal strings rather
     * than these constants, so renaming a constant here changes nothing on the reading side.
     */
    public static final String ONLINE_SOUND_LINK = "ttsLink";
    public static final String ONLINE_SOUND_LINK2 = "ttsLink2";
    public static final String ONLINE_TRANSLATE_LINK = "translate";
    public static final String ONLINE_TRANSLATE_LINK2 = "translate2";
    public static final String CACHE_LIFE = "cacheLife";
    public static final String CACHE_DATE = "cacheDate";
    /**
     * Two spellings exist for the native-ad range and provider. getAdsConfiguration writes the
     * upper-case keys and getConfiguration writes the camel-case ones. loadConfig prefers the
     * upper-case key whenever it is present, and uses a resource string when the chosen value is
     * empty.
     */
    public static final String NATIVE_RANGE = "nativeAdRange";
    public static final String NATIVE_RANGE_2 = "NATIVE_AD_RANGE";
    public static final String NATIVE_AD_PROVIDER = "nextAdProvider";
    public static final String NATIVE_AD_PROVIDER_2 = "NEXT_AD_PROVIDER";
    public static final String NATIVE_AD_LIMIT = "nativeAdLimit";
    public static final String RECORD_SEND_THRESHOLD = "recordSendThreshold";
    public static final String SESSION_TIMEOUT = "sessionTimeout";
    public static final String SOCKET_TIMEOUT = "socketTimeout";
    public static final String platform = "";
    public static final String STAR_RATING = "starRatingKey";
    public static final String SHARE_LINK = "share";
    public static final String APP_LINK = "review";
    public static final String VOICE_TYPE = "voice_type";
    public static final String default_voice = "m";
    public static final String FEEDBACK_EMAIL = "email";
    public static final String VOICE_AD_LIMIT = "videoAdLimit";
    public static final String VOICE_KEY = "voice_key";
    public static final String CONFIG_INFO = "config";

    /**
     * Key names for ad unit ids. The server sends lines with exactly these names, getConfiguration
     * removes these keys before saving a verified response, and loadConfig copies them into the
     * lower-case fields below.
     */
    public static final String ADMOB_REWARDED_VIDEO_ID = "ADMOB_REWARDED_VIDEO_ID";
    public static final String ADS_COUNT = "ads_count";
    public static String extra_path;

    public static Context mContext;

    public static final String MOPUB_NATIVE_ID = "MOPUB_NATIVE_ID";
    public static final String FACEBOOK_NATIVE_ID = "FACEBOOK_NATIVE_ID";
    public static final String FLURRY_NATIVE_ID = "FLURRY_NATIVE_ID";
    public static final String FACEBOOK_NATIVE_RECTANGLE_ID = "FACEBOOK_NATIVE_RECTANGLE_ID";
    public static final String FACEBOOK_NATIVE_BANNER_ID = "FACEBOOK_NATIVE_BANNER_ID";
    public static final String FLURRY_NATIVE_RECTANGLE_ID = "FLURRY_NATIVE_RECTANGLE_ID";
    public static final String FLURRY_NATIVE_BANNER_ID = "FLURRY_NATIVE_BANNER_ID";
    public static final String MOPUB_NATIVE_RECTANGLE_ID = "MOPUB_NATIVE_RECTANGLE_ID";
    public static final String MOPUB_NATIVE_BANNER_ID = "MOPUB_NATIVE_BANNER_ID";
    public static final String ADMOB_NATIVE_RECTANGLE_ID = "ADMOB_NATIVE_RECTANGLE_ID";
    public static final String ADMOB_NATIVE_BANNER_ID = "ADMOB_NATIVE_BANNER_ID";
    public static final String ADMOB_NATIVE_ID = "ADMOB_NATIVE_ID";
    public static final String ADS_CONFIG_LINK = "ADS_CONFIG_LINK";
    public static final String ADMOB_INTERSTITIAL_ID = "ADMOB_INTERSTITIAL_ID";
    public static final String ADMOB_STANDARD_ID = "ADMOB_STANDARD_ID";

    /**
     * Ad unit ids mirrored from preferences by loadConfig. A key that is absent leaves an empty
     * string, so an empty value means the config supplied no id.
     */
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
    public static String mopub_native_rectangle_id = "";
    public static String mopub_native_banner_id = "";
    public static String admob_native_rectangle_id = "";
    public static String admob_native_banner_id = "";
    /**
     * Base URL for getAdsConfiguration. loadConfig sets it from ADS_CONFIG_LINK or from the
     * ads_config_link resource, so it is empty only before loadConfig has run.
     */
    public static String ads_config_link = "";
    public static boolean pending = false;
    /**
     * loadConfig sets this from the isAskGDPR preference, defaulting to true, and also forces true
     * when the stored value has the wrong type. getConfiguration stores false only for the exact
     * value NO.
     */
    public static boolean isAskGDPR = true;

    /**
     * Link and contact fields filled by loadConfig. Most fall back to a string resource when the
     * stored value is missing or empty. dictLink, dict_app and appLink stay empty in that case,
     * which makes getDictionaryPackageLink, getOpenDictionaryPackage and getAppLink use their
     * resource-based choices.
     */
    public static String dictLink = "";
    public static String twitPage = "";
    public static String fbPage = "";
    public static String twitAppPage = "";
    public static String fbAppPage = "";
    public static String homePage = "";
    public static String instagram_page = "";
    public static String policyLink = "";
    public static String shareLink = "";
    public static String feedback_email = "";
    public static String appLink = "";
    public static final String DICT_LINK = "dictLink";
    public static final String TWIT_PAGE = "twitPage";
    public static final String FB_PAGE = "fbPage";
    public static final String INSTAGRAM_PAGE = "instagramPage";
    public static final String TWIT_APPPAGE = "twitAppPage";
    public static final String FB_APPPAGE = "fbAppPage";
    public static final String HOMEPAGE = "homepage";
    public static final String POLICY_LINK = "policyLink";
    public static final String DICT_APP = "dictApp";
    public static String dict_app = "";

    /**
     * Preference key for the countdown kept in dialog_show_count. updateDialogShowCount writes it
     * and setAdsParemeter reads it.
     */
    public static final String DIALOG_SHOW_COUNT = "dialog_show_count";
    /**
     * Extra names understood by browsers that support custom tabs. openNewApp puts the same
     * literal strings on its fallback intent.
     */
    public static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    public static final String FB_COUNT = "fb_count";
    public static final int FB_SHARE = 100;
    public static final String FULL_TRACKER = "isFullTracker";
    public static final String IAP_CONTROL = "newIAP";
    public static final String IAP_TYPE = "iapType";
    public static final String IS_ASK_GDPR = "isAskGDPR";
    public static final String NATIVE_LINE_LIMIT = "nativeAdLine";
    public static final String NATIVE_TIMEOUT = "nativeTimeout";
    public static final int PERMISSION_RECORDER = 500;
    /**
     * Request codes. routeToAppStore uses RATE_NOW, and openInAppDialog passes 400 and 1000 as
     * literals, which equal PURCHASE_DIALOG and PURCHASE_DIALOG2, so onActivityResult can compare
     * against these constants.
     */
    public static final int PURCHASE_DIALOG = 400;
    public static final int PURCHASE_DIALOG2 = 1000;
    public static final int PURCHASE_RESULT = 300;
    public static final int RATE_NOW = 200;
    public static final String REWARDED = "rewarded";
    public static final int SEARCH = 600;
    public static final int SETTINGS = 700;
    /**
     * Preference key holding the sound_version last applied. dataInitialization empties the sound
     * folder whenever the constant sound_version is higher, then stores the new value.
     */
    public static final String SOUND_VERSION = "sound_version";
    public static final int SUGGESTION = 800;
    public static final String TAP_COUNT = "tap_count";
    public static final String TRANSLATE_KEY = "translate_key";

    public static boolean app_opening;
    public static boolean auto_play = true;
    /**
     * Billing controller used by the purchase helpers. When it is null, purchase does nothing and
     * the in-app dialog intents carry no price, price_num or currency extras.
     */
    public static BillingController biller;
    public static int btn_circle_width = 5;
    public static int cacheLimit = 1000;
    public static String click_scenario_str;
    public static ArrayList<String> clicked_scenario;
    public static int col_no = 3;
    /**
     * Both showAds overloads use this activity for the connectivity service and for their Toast,
     * so it must be non-null before either of them runs.
     */
    public static Activity currentActivity;
    public static int defaultCacheLifeTime = 180;
    public static int defaultDialogShowCount = 2;
    public static int defaultNativeAdLimit = 100;
    /**
     * sendFeedback prints these as the device language and the country. No method in this class
     * assigns them.
     */
    public static String default_country;
    public static String default_lang;
    public static int default_native_line_limit = 4;
    public static int default_native_timeout = 5000;
    public static int default_record_send_threshold = 2;
    public static int default_session_timeout = 4000;
    public static int default_socket_timeout = 1000;
    /**
     * setAdsParemeter replaces this with -1 unless iap_type is 1 and the stored count is not 0.
     *
     * Gates the in-app dialog, which opens only once this is at most 1, and showAds2, which needs
     * at most 0.
     */
    public static int dialog_show_count = 2;
    public static final String expansion_filename = "main.27.com.drabetia.phrasebook.obb";
    public static Bundle fb_params;
    public static boolean feedback_send;
    public static boolean first_load;
    /**
     * Index into font_size_values, from 0 to 3. The default 1 selects a scale of 1.0F.
     */
    public static int font_size_index = 1;
    public static boolean get_default_lang;
    public static boolean has_close_action;
    public static boolean has_splash_screen;
    public static DataHelper helper;
    public static boolean hide_row;
    /**
     * Percentage from the newIAP config key, default 100 in loadConfig. setAdsParemeter treats 100
     * as always model 1 and 0 as always model 0. Any other value is the chance in 100 that a
     * first-time user is put in model 1.
     */
    public static int iap_control_threshold;
    /**
     * Purchase model chosen by setAdsParemeter, 1 or 0, and persisted under iapType. Only model 1
     * uses the stored dialog countdown.
     */
    public static int iap_type;
    /**
     * When true, generateSuggestTermList keeps only the terms bas_gre_1 and bas_gre_4. When false,
     * every term id passes that filter.
     */
    public static boolean internal;
    public static int interstital_wait_time = 1000;
    public static int interstitial_adview_time = 15000;
    public static String learn_lang = "zh_Hant";
    public static int like_app;
    public static boolean long_press;
    public static int max_menu_item = 7;
    public static int max_scenario_click = 4;
    public static int max_search_no = Integer.MAX_VALUE;
    /**
     * Upper bound, in percent, on the chance that showNativeAds returns true. loadConfig reads it
     * from nativeAdLimit, with defaultNativeAdLimit as the fallback.
     */
    public static int native_ad_limit = 100;
    public static String onlineSoundLink;
    public static String onlineSoundLink2;
    public static String onlineTranslateLink;
    public static String onlineTranslateLink2;
    public static String package_name = "";
    public static boolean parent_control;
    public static PhraseBean phrasebean;
    public static String preferred_lang = "en";
    /**
     * While true, setAdsParemeter skips the purchase-model choice and sets dialog_show_count to
     * -1, and loadAdMobBanner returns at once.
     */
    public static boolean pro = true;
    public static String pro_id = "";
    public static String public_key = "";
    public static boolean rated;
    public static String record_filename = "record.3gp";
    public static String record_filename2 = "record.mp4";
    public static String record_folder = "record/";
    public static int record_second = 7;
    public static int record_send_threshold = 2;
    /**
     * Upper bound, in percent, on the chance that showRewardAds returns true. loadConfig reads it
     * from videoAdLimit with 100 as the fallback, so a stored 0 means showRewardAds never returns
     * true.
     */
    public static int reward_ad_limit;
    public static int screen_width;
    public static boolean search_fav;
    public static String search_scenario = "";
    public static int share_col_count = 2;
    public static boolean show_phonetic;
    public static float slow_ratio = -20.0F;
    public static String sound_filename = "sound.wav";
    public static String sound_filename2 = "sound2.wav";
    public static String sound_filename3 = "sound3.wav";
    public static final String sound_folder = "sound";
    /**
     * Current speech-rate value, always looked up as sound_speed_values[sound_speed_index]; the
     * default index 2 gives 0.0F. The index must stay within 0 to 4, or the lookup in
     * getPreferences and setSoundSpeedPreference throws.
     */
    public static float sound_speed = 1.0F;
    public static int sound_speed_index = 2;
    public static final int sound_version = 2;
    public static Term suggest_term;
    public static ArrayList<String> suggestionList;
    public static boolean support_billing;
    /**
     * Taps counted by addClickedScenario and persisted under tap_count, then restored by
     * getPreferences. It picks the ad-chance tier in showRewardAds and showNativeAds, and it is
     * sent as the label of the rating and social events.
     */
    public static int tap_count;
    public static int translateLimit = 100;
    public static String translate_key;
    public static int user_type = -1;
    public static int version_major;
    public static String voice_key;
    /**
     * Indexed by sound_speed_index. The first entry equals slow_ratio.
     */
    public static float[] sound_speed_values = {-20.0F, -15.0F, 0.0F, 10.0F, 20.0F};
    public static float[] font_size_values = {0.9F, 1.0F, 1.1F, 1.3F};
    public static boolean has_config_info = false;
    /**
     * Starts as true, but loadConfig replaces it with the stored isFullTracker flag, which
     * defaults to false. getConfiguration logs its success event only while this is true.
     */
    public static boolean isFullTracker = true;
    /**
     * Both values are in milliseconds. session_timeout is the read timeout and socket_timeout the
     * connect timeout of every HTTP request in this class. getConfiguration stores them from
     * config values given in seconds, so 2.5 becomes 2500.
     */
    public static int session_timeout = 4000;
    public static int socket_timeout = 1000;
    public static int native_line_limit = 4;
    public static int min_sdk = 9;
    public static int cacheLifeTime = 180;
    public static int native_timeout = 5000;
    public static String native_ad_range = "";
    public static String native_ad_provider = "";
    public static String cacheDate = "";
    public static String voice_type = "m";
    /**
     * Set by loadConfig from the installer package name. from_google becomes true only for
     * com.android.vending; install_source takes any non-null installer name.
     */
    public static boolean from_google = false;
    public static String install_source = "";

    // Marks a product as paid or refunded in the local database
    public static Handler updateDB_timeHandler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that first
        // initialises SharedClass. That thread must have a Looper, and this method runs on it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's data Bundle must carry id and action. An action other than paid or
            // refunded, a missing action or a null helper leaves the message with no effect.
            Bundle data = msg.getData();
            String id = data.getString("id");
            String action = data.getString("action");
            if (action != null && SharedClass.helper != null) {
                if (action.equals("paid")) {
                    SharedClass.helper.updatePaidProduct(id);
                } else if (action.equals("refunded")) {
                    SharedClass.helper.refundPaidProduct(id);
                }
            }
        }
    };
    public static Handler purchaseresult_timeHandler = null;
    public static int check_migrate_version = 1240;

	/**
	 * Copies the remote-config entries saved by getConfiguration from the default
	 * SharedPreferences into the static fields. Many link fields use a two-step fallback: the
	 * getString default covers a missing key, and the length check covers an empty value, which
	 * getConfiguration writes for a line with nothing after its =. Reads that could meet a value
	 * of another type are wrapped in try blocks, because SharedPreferences throws
	 * ClassCastException in that case.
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
		
		// Example: a stored twitPage of "" passes the default-value step, and the length check
		// then replaces it with the twit_link resource, the same result as when no key is stored.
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
        native_line_limit = settings.getInt("nativeAdLine", default_native_line_limit);
        native_ad_limit = settings.getInt("nativeAdLimit", defaultNativeAdLimit);
        reward_ad_limit = settings.getInt("videoAdLimit", 100);
        record_send_threshold = settings.getInt("recordSendThreshold", default_record_send_threshold);
        // contains() decides between the two spellings, because the camel-case key from
        // getConfiguration can exist alongside the upper-case key written by getAdsConfiguration;
        // the upper-case one wins.
        if(settings.contains("NATIVE_AD_RANGE")){
            native_ad_range = settings.getString("NATIVE_AD_RANGE", context.getString(R.string.native_seed));
        } else {
            native_ad_range = settings.getString("nativeAdRange", context.getString(R.string.native_seed));
        }
        if(native_ad_range.length() == 0)
            native_ad_range = context.getString(R.string.native_seed);
        
        if(settings.contains("NEXT_AD_PROVIDER")){
            native_ad_provider = settings.getString("NEXT_AD_PROVIDER", context.getString(R.string.native_provider));
        } else {
            native_ad_provider = settings.getString("nextAdProvider", context.getString(R.string.native_provider));
        }
        if(native_ad_provider.length() == 0)
            native_ad_provider = context.getString(R.string.native_provider);
        appendLog("load COnfig");
        ads_config_link = "";
        try{
            // Wrapped in a try because a value of another type under this key would make getString
            // throw. The field was cleared just before, so the length check below then supplies
            // the resource link.
            ads_config_link = settings.getString("ADS_CONFIG_LINK", context.getString(R.string.ads_config_link)); 
        } catch (Exception e){
            
        }
        if(ads_config_link.length() == 0)
            ads_config_link = context.getString(R.string.ads_config_link);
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
        try{
            // When the stored entry has the wrong type, the previous value is kept. With no entry
            // it becomes 100, which setAdsParemeter reads as always model 1.
            iap_control_threshold = settings.getInt("newIAP", 100);
        } catch (Exception e){}
        try{
            isAskGDPR = settings.getBoolean("isAskGDPR", true);
        } catch (Exception e){
            isAskGDPR = true;
        }
        try{
            // If any of these three reads throws, all three timeouts go back to their defaults
            // together, including those already read successfully.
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
        try {
        // getInstallerPackageName returns null when no installer is recorded, for example for
        // sideloaded installs. In that case from_google and install_source keep their values, and
        // any exception is ignored.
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
     * Applies the stored language to this context's Resources and to the process default Locale,
     * so later getString calls resolve in that language. It goes through
     * getPreferredLanguageSetting, which on a first run also derives and stores a default. App
     * codes map to locales: zh_Hans to zh_CN, zh_Hant to zh_TW, es_LA to es with region 419, es_ES
     * to es_ES, en_GB or en_UK to en_GB, and en_US to en_US. Any other code becomes a
     * language-only Locale, so fr gives fr.
     */
    public static void loadLangSetting(Context context) {
        String preferred_lang = getPreferredLanguageSetting(context);
        appendLog("loadLangSetting " + preferred_lang);
        

        //switching between zh_Hans zh_Hant needs special handling
        if(preferred_lang.equals("zh_Hans") || preferred_lang.equals("zh-Hans")){
            // Locale.setDefault changes the whole process. getPreferredLanguageSetting derives a
            // first-run default from Locale.getDefault(), so after this call that derivation sees
            // the app language rather than the device's.
            Resources resources = context.getResources();
            Locale zh = new Locale("zh", "CN");
            Locale.setDefault(zh);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                config.setLocale(zh);
            } else {
                config.locale = zh;
            }
            // setLocale is used on API 24 and later and the locale field on earlier versions.
            // updateConfiguration then changes this Resources object in place.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else if(preferred_lang.equals("zh_Hant") || preferred_lang.equals("zh-Hant")){
            Resources resources = context.getResources();
            Locale zhtw = new Locale("zh", "TW");
            Locale.setDefault(zhtw);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
    
    /**
     * Same code-to-Locale mapping as loadLangSetting(Context), but for a code supplied by the
     * caller. Nothing is read from or written to preferences, so a later loadLangSetting(Context)
     * call brings back the stored language.
     */
    public static void loadLangSetting(Context context, String preferred_lang) {
        if(preferred_lang.equals("zh_Hans") || preferred_lang.equals("zh-Hans")){
            Resources resources = context.getResources();
            Locale zh = new Locale("zh", "CN");
            Locale.setDefault(zh);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }	


    /**
     * Parses the raw data resource with Decoder into phrasebean. On an exception the stack trace
     * is printed and phrasebean keeps its earlier value, which is null on first use; retrivalTerm
     * then returns null, and generateSuggestTermList cannot run.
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
		// Scans every category, scenario, sub-scenario and term in order and returns the first
		// match. The cost grows with the whole data set, and duplicate keys resolve to the
		// earliest entry. Null is returned when the phrase data is not loaded or nothing matches.
		// The parameters come in the order learn then preferred, while Term is built with
		// preferred then learn.
		if (phrasebean == null)
			return null;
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
						// Example: scenario sid s1 and term tid t7 give the key s1_t7 in mode 1,
						// and plain t7 in any other mode.
						if (mode == 1 ){
							key = scenarios[j].getSid() + "_" + tb.getTid();
						}
						if (key.equals(tid)) {
							Term t = new Term(tb, preferred_lang, learn_lang, context);
							// The scenario id is attached to the result, which matters in the
							// plain-tid mode because the key alone does not name the scenario.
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
	 * Rebuilds suggestionList with the ids of terms that can be suggested: parent T, flag not R,
	 * and titles in both languages longer than one character but no longer than a limit. The limit
	 * is 24 characters, or 12 for the listed language codes. An existing list is cleared in place,
	 * so holders of the old reference see the new contents. phrasebean must already be loaded;
	 * dataInitialization calls loadDataXML first.
	 */
	static public void generateSuggestTermList(String learn, String know, Context context) {
		int know_limit = 24;
		int learn_limit = 24;
		if(know.equals("ja") || know.equals("ko") || know.equals("zh_hans")|| know.equals("zh_hant") ){
			know_limit = 12;
		}
		if(learn.equals("ja") || learn.equals("ko") || learn.equals("zh_hans")|| learn.equals("zh_hant") ){
			learn_limit = 12;
		}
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
						if(!internal || key.equals("bas_gre_1") || key.equals("bas_gre_4") ){
							if(!tb.getFlag().equals("R")){
								if(tb.getParent().equals("T")){
									// Example with both limits at 24: a know title of 5 characters
									// and a learn title of 30 fail on the second check. A
									// 1-character title always fails, because the test is greater
									// than 1.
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
	 * Returns true when the stored starRatingKey equals the app version name without its last
	 * dot-separated part. Otherwise it stores that value and returns false. So the first call for
	 * each new prefix returns false and later calls return true; version 3.2.1 gives 3.2. A
	 * version name with no dot makes substring throw; the exception is caught, the result is false
	 * and nothing is stored.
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

    /**
     * Loads stored user settings into the static fields and resets the rating state after an
     * upgrade or a new major version. cc must be an Activity whenever the major version changes,
     * because the tracker calls cast it and only NumberFormatException and NameNotFoundException
     * are caught.
     */
    static public void getPreferences(Context cc) {
        SharedPreferences _preference = PreferenceManager.getDefaultSharedPreferences(cc);
        // Below API 23 the stored speed is not read, so sound_speed_index keeps its current value,
        // which is 2 in a fresh process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sound_speed_index = _preference.getInt("speed", 2);
        }

        font_size_index = _preference.getInt("font_size", 1);
        auto_play = _preference.getBoolean("auto_play", true);
        parent_control = _preference.getBoolean("parent_control", false);
        boolean upgrated = false;

        if (helper != null)
            upgrated = helper.getUpgraded();

        // The resets go through the setters, which write preferences. rated, like_app and
        // feedback_send are read back further down, so the reset values are the ones that get
        // loaded.
        if (upgrated == true) {
            setRated(cc, false);
            setLikeApp(cc, 0);
            setFeedback(cc, false);
        }

        // sound_speed is derived once the index is settled; a stored index outside 0 to 4 throws
        // here.
        sound_speed = sound_speed_values[sound_speed_index];
        show_phonetic = _preference.getBoolean("show_phonetic", true);

        version_major = _preference.getInt("version_major", 0);

        int fInstalledMajor = 0;
        try {
            // The major version is the part of versionName before the first dot, so 12.3.0 gives
            // 12. A non-numeric part throws NumberFormatException and skips the block.
            fInstalledMajor = Integer.valueOf(cc.getPackageManager().getPackageInfo(cc.getPackageName(), 0).versionName.split("\\.")[0]);
            // Runs on first launch, when the stored value is 0, or when the installed major
            // version grows. It stores the new major version, clears the rating state and sends
            // one-time device and settings events.
            if (version_major == 0 || version_major < fInstalledMajor) {
                SharedPreferences.Editor editor = _preference.edit();
                editor.putInt("version_major", Integer.valueOf(cc.getPackageManager().getPackageInfo(cc.getPackageName(), 0).versionName.split("\\.")[0]));
                editor.commit();
                setRated(cc, false);
                setLikeApp(cc, 0);
                setFeedback(cc, false);
                sendTrackerEvent((Activity) cc, "Device Info", "App Default Language", Locale.getDefault().toString(), 1L);
                sendTrackerEvent((Activity) cc, "Device Info", "OS version", Build.VERSION.RELEASE, 1L);
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String deviceName;
                // Device name: when the model already begins with the manufacturer, only the model
                // is capitalised; otherwise the two are joined, so manufacturer acme and model X1
                // give Acme X1. The prefix test is case-sensitive.
                if (model.startsWith(manufacturer)) {
                    deviceName = capitalize(model);
                } else {
                    deviceName = capitalize(manufacturer) + " " + model;
                }
                sendTrackerEvent((Activity) cc, "Device Info", "Device Type", deviceName, 1L);
                sendTrackerEvent((Activity) cc, "App Settings", "Adjust Speak rate", "" + sound_speed_index, 1L);
                sendTrackerEvent((Activity) cc, "App Settings", "Adjust Play automatically", "" + auto_play, 1L);
                sendTrackerEvent((Activity) cc, "App Settings", "Adjust Text size", "" + font_size_index, 1L);
                sendTrackerEvent((Activity) cc, "App Settings", "Parental Controls", "" + parent_control, 1L);
            }

        } catch (NumberFormatException e) {
        } catch (PackageManager.NameNotFoundException e1) {
        }

        rated = _preference.getBoolean("rated", false);
        like_app = _preference.getInt("like_app", 0);
        feedback_send = _preference.getBoolean("feedback_send", false);
        // hide_row and long_press are not read from preferences. Every load sets them to false and
        // true, whatever setHideRowPreference or setLongPressPreference stored.
        hide_row = false;
        long_press = true;
        appendLog("get Map " + long_press + " " + hide_row + " " + pro);

        // The key spelling max_scearnio must match setMaxClickScenario. The value is -1 when it
        // was never set.
        max_scenario_click = _preference.getInt("max_scearnio", -1);
        tap_count = _preference.getInt("tap_count", 0);
        voice_type = _preference.getString("voice_type", "m");
    }

    /**
     * Returns the user's own-language code. A stored value wins, and the bare codes es and en are
     * returned as es_ES and en_US without rewriting the store. With nothing stored, the code is
     * derived from the default Locale, changed if it clashes with the language being learned,
     * saved through setPreferredLanguage and returned, so later calls take the stored path.
     */
    static public String getPreferredLanguageSetting(Context cc) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        Locale defaultLocale = Locale.getDefault();
        // This local shadows the static default_lang; the static field is not changed here.
        String default_lang;

        String preferred_lang = await_preference.getString("preferred_lang", "");
        if (preferred_lang.equals("") == true) {
            // Every branch of the chain below assigns default_lang, so this first value is always
            // replaced.
            default_lang = "ja";

            // Tests use Locale.toString() prefixes and run in order, so specific regions come
            // before their language: zh_HK, zh_TW, zh_SG and zh_CN before plain zh, en_UK and
            // en_GB before en, es_ES and es_US before es. Example: en_AU reaches the en branch and
            // gives en_US, and es_MX gives es_LA.
            if (defaultLocale.toString().startsWith("fr")) {
                default_lang = "fr";
            } else if (defaultLocale.toString().startsWith("zh_HK") == true) {
                // Locale.getScript exists from API 21, hence the version test. A Hong Kong locale
                // with the Hans script gives zh_Hans; any other gives zh_Hant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && defaultLocale.getScript().startsWith("Hans")) {
                    default_lang = "zh_Hans";
                } else
                    default_lang = "zh_Hant";
            } else if (defaultLocale.toString().startsWith("zh_TW") == true) {
                default_lang = "zh_Hant";
            } else if (defaultLocale.toString().startsWith("zh_SG") == true) {
                default_lang = "zh_Hans";
            } else if (defaultLocale.toString().startsWith("zh_CN") == true) {
                default_lang = "zh_Hans";
            } else if (defaultLocale.toString().startsWith("zh") == true) {
                default_lang = "zh_Hans";
            } else if (defaultLocale.toString().startsWith("de")) {
                default_lang = "de";
            } else if (defaultLocale.toString().startsWith("it") == true) {
                default_lang = "it";
            } else if (defaultLocale.toString().startsWith("ja") == true) {
                default_lang = "ja";
            } else if (defaultLocale.toString().startsWith("ko") == true) {
                default_lang = "ko";
            } else if (defaultLocale.toString().startsWith("nl")) {
                default_lang = "nl";
            } else if (defaultLocale.toString().startsWith("tr")) {
                default_lang = "tr";
            } else if (defaultLocale.toString().startsWith("pt")) {
                default_lang = "pt";
            } else if (defaultLocale.toString().startsWith("ru")) {
                default_lang = "ru";
            } else if (defaultLocale.toString().startsWith("el")) {
                default_lang = "el";
            } else if (defaultLocale.toString().startsWith("en_UK") == true || defaultLocale.toString().startsWith("en_GB") == true) {
                default_lang = "en_GB";
            } else if (defaultLocale.toString().startsWith("en")) {
                default_lang = "en_US";
            } else if (defaultLocale.toString().startsWith("es_ES") || defaultLocale.toString().startsWith("es_US")) {
                default_lang = "es_ES";
            } else if (defaultLocale.toString().startsWith("es")) {
                default_lang = "es_LA";
            } else if (defaultLocale.toString().startsWith("ar")) {
                default_lang = "ar";
            } else if (defaultLocale.toString().startsWith("th")) {
                default_lang = "th";
            } else if (defaultLocale.toString().startsWith("ms")) {
                default_lang = "ms";
            } else if (defaultLocale.toString().startsWith("vi")) {
                default_lang = "vi";
            } else if (defaultLocale.toString().startsWith("id") || defaultLocale.toString().startsWith("in")) {
                default_lang = "id";
            } else if (defaultLocale.toString().startsWith("hi")) {
                default_lang = "hi";
            } else if (defaultLocale.toString().startsWith("da")) {
                default_lang = "da";
            } else if (defaultLocale.toString().startsWith("sv")) {
                default_lang = "sv";
            } else if (defaultLocale.toString().startsWith("fi")) {
                default_lang = "fi";
            } else if (defaultLocale.toString().startsWith("nb")) {
                default_lang = "nb";
            } else if (defaultLocale.toString().startsWith("pl")) {
                default_lang = "pl";
            } else if (defaultLocale.toString().startsWith("hr")) {
                default_lang = "hr";
            } else if (defaultLocale.toString().startsWith("cs")) {
                default_lang = "cs";
            } else if (defaultLocale.toString().startsWith("he")) {
                default_lang = "he";
            } else if (defaultLocale.toString().startsWith("fa")) {
                default_lang = "fa";
            } else if (defaultLocale.toString().startsWith("bn")) {
                default_lang = "bn";
            } else {
                // Any other device language falls back to the default_preferred_lang resource.
                default_lang = cc.getString(R.string.default_preferred_lang);
            }


            // When the learn language has no reading (hasReading false), the own language must not
            // be that same language. A match, or both codes being Spanish or both English,
            // switches to default_preferred_lang. Example: learn vi with device locale vi_VN first
            // gives vi, which equals the learn code and is replaced. The learn code is read from
            // the resource, because getLearnLanguageSetting calls this method and would recurse.
            if (hasReading(cc.getString(R.string.default_learn_lang)) == false) {
                if (default_lang.equals(cc.getString(R.string.default_learn_lang)))
                    default_lang = cc.getString(R.string.default_preferred_lang);
                else if (default_lang.startsWith("es") && cc.getString(R.string.default_learn_lang).startsWith("es")) {
                    default_lang = cc.getString(R.string.default_preferred_lang);
                } else if (default_lang.startsWith("en") && cc.getString(R.string.default_learn_lang).startsWith("en")) {
                    default_lang = cc.getString(R.string.default_preferred_lang);
                }
            }

            appendLog(defaultLocale.toString() + " Default lang =" + default_lang);

            // Storing the derived value means the device locale is consulted only once; later
            // locale changes do not alter the stored choice.
            setPreferredLanguage(cc, default_lang);
        } else {
            // Only this stored path maps the bare es and en, and the preference itself is left as
            // it is.
            if (preferred_lang.equals("es"))
                return "es_ES";
            else if (preferred_lang.equals("en"))
                return "en_US";
            default_lang = preferred_lang;
            appendLog(defaultLocale.toString() + " Default lang =" + default_lang);
            return default_lang;
        }

        appendLog(defaultLocale.toString() + " Default lang =" + default_lang);
        return default_lang;
    }

    /**
     * The learn language is the default_learn_lang resource. When that resource and the preferred
     * language are both Spanish or both English codes, the preferred variant is returned instead,
     * so a preferred es_LA with a Spanish resource gives es_LA. The call to
     * getPreferredLanguageSetting may store a first-run default.
     */
    static public String getLearnLanguageSetting(Context cc) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        String default_lang = getPreferredLanguageSetting(cc);

        if (default_lang.startsWith("es") && cc.getString(R.string.default_learn_lang).startsWith("es")) {
            return default_lang;
        } else if (default_lang.startsWith("en") && cc.getString(R.string.default_learn_lang).startsWith("en")) {
            return default_lang;
        }
        return cc.getString(R.string.default_learn_lang);
    }

    /**
     * Only writes the preference, synchronously through commit. The UI locale changes when
     * loadLangSetting runs afterwards.
     */
    static public void setPreferredLanguage(Context c, String lang) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putString("preferred_lang", lang);

        editor.commit();
    }

    static public void setLearnLanguage(Context c, String lang) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putString("learn_lang", lang);

        editor.commit();
    }

    /**
     * Builds the ordered list of own-language choices. With no stored list it starts from the
     * array_preferred_language resource, removes the learn-language family when that language has
     * no reading, and moves the current preferred language to the front. With a stored
     * pipe-separated list it appends any missing defaults, normalises es and en, and removes the
     * learn family again, but keeps the stored order.
     */
    static public ArrayList<String> getPreferredLanguageList(Context cc) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        String list = await_preference.getString("preferred_lang_list", "");
        if (list == null || list.equals("")) {
            String[] preferred_langs = cc.getResources().getStringArray(R.array.array_preferred_language);
            ArrayList<String> preferred_langlist = new ArrayList<String>(Arrays.asList(preferred_langs));
            String learn_lang = getLearnLanguageSetting(cc);
            // Families are removed as a whole: a Chinese learn code removes zh_Hans and zh_Hant, a
            // Spanish one both es variants, an English one both en variants, and any other code
            // removes only itself.
            if (hasReading(learn_lang) == false) {
                if (learn_lang.startsWith("zh")) {
                    preferred_langlist.remove("zh_Hans");
                    preferred_langlist.remove("zh_Hant");
                } else if (learn_lang.startsWith("es")) {
                    preferred_langlist.remove("es_ES");
                    preferred_langlist.remove("es_LA");
                } else if (learn_lang.startsWith("en")) {
                    preferred_langlist.remove("en_US");
                    preferred_langlist.remove("en_GB");
                } else
                    preferred_langlist.remove(learn_lang);
            }
            // getPreferredLanguageSetting may store a first-run default as a side effect. The list
            // is reordered only when that code is one of the entries.
            String existing_preferred_lang = getPreferredLanguageSetting(cc);
            if (preferred_langlist.contains(existing_preferred_lang)) {
                preferred_langlist.remove(existing_preferred_lang);
                preferred_langlist.add(0, existing_preferred_lang);
            }
            return preferred_langlist;

        }

        String[] preferred_langs = list.split("\\|");

        ArrayList<String> preferred_langlist = new ArrayList<String>(Arrays.asList(preferred_langs));
        // Stored lists shorter than 32 entries get the default languages they lack appended. The
        // resource array depends on the stored length: under 19 uses the 19-entry array, exactly
        // 19 the 20-entry one, 20 or 21 the 22-entry one, and 22 to 31 the 32-entry one. Example:
        // a stored list of 20 codes is compared against array_preferred_language_22.
        if (preferred_langlist.size() < 32) {

            String default_langs[] = cc.getResources().getStringArray(R.array.array_preferred_language_32);

            if (preferred_langs.length < 19) {
                default_langs = cc.getResources().getStringArray(R.array.array_preferred_language_19);
            } else if (preferred_langs.length < 20) {
                default_langs = cc.getResources().getStringArray(R.array.array_preferred_language_20);
            } else if (preferred_langs.length < 22) {
                default_langs = cc.getResources().getStringArray(R.array.array_preferred_language_22);
            }

            for (String lang : default_langs) {
                boolean languageFound = false;
                for (String _l : preferred_langlist) {
                    // A default counts as present when it matches case-insensitively, or when the
                    // list holds the bare es for es_ES or the bare en for en_US, so old short
                    // codes do not produce duplicates.
                    if (_l.equalsIgnoreCase(lang)) {
                        languageFound = true;
                        break;
                    } else if (_l.equals("es") && lang.equals("es_ES")) {
                        languageFound = true;
                        break;
                    } else if (_l.equals("en") && lang.equals("en_US")) {
                        languageFound = true;
                        break;
                    }
                }
                if (languageFound == false) {
                    if (preferred_langlist.contains(lang) == false)
                        preferred_langlist.add(lang);
                }
            }
        }
        // Bare es and en become es_ES and en_US here, in the returned list only, after the merge;
        // the stored string is not rewritten.
        for (int i = 0; i < preferred_langlist.size(); i++) {
            if (preferred_langlist.get(i).equals("es"))
                preferred_langlist.set(i, "es_ES");
            else if (preferred_langlist.get(i).equals("en"))
                preferred_langlist.set(i, "en_US");
        }
        // The learn family is removed after the merge, so appended defaults cannot bring it back.
        String learn_lang = getLearnLanguageSetting(cc);
        if (hasReading(learn_lang) == false) {
            if (learn_lang.startsWith("zh")) {
                preferred_langlist.remove("zh_Hans");
                preferred_langlist.remove("zh_Hant");
            } else if (learn_lang.startsWith("es")) {
                preferred_langlist.remove("es_ES");
                preferred_langlist.remove("es_LA");
            } else if (learn_lang.startsWith("en")) {
                preferred_langlist.remove("en_US");
                preferred_langlist.remove("en_GB");
            } else
                preferred_langlist.remove(learn_lang);
        }
        return preferred_langlist;
    }

    /**
     * Stores the list joined with |, so [en_US, fr] becomes en_US|fr. An empty list returns
     * without writing, which leaves any earlier list in place. Codes must not contain |, or they
     * split apart when read back.
     */
    static public void setPreferredLanguageList(Context cc, ArrayList<String> langlist) {
        if (langlist.size() == 0)
            return;

        String list = langlist.get(0);
        for (int i = 1; i < langlist.size(); i++) {
            list += "|" + langlist.get(i);
        }
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putString("preferred_lang_list", list);
        editor.commit();
    }

    /**
     * Returns the learn-language list: the stored pipe-separated list, or the array_language
     * resource when nothing is stored. For a stored list, entries of array_language_extra that are
     * missing (compared case-insensitively) are appended at the end for this call only, without
     * saving; stored vi|fr with extras [ja] gives vi, fr, ja.
     */
    static public ArrayList<String> getLearnLanguagelist(Context cc) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        String list = await_preference.getString("learn_lang_list", "");
        String[] learn_langs;
        if (list == null || list.equals("")) {
            learn_langs = cc.getResources().getStringArray(R.array.array_language);
        } else {
            learn_langs = list.split("\\|");
            String[] extra_learn_langs = cc.getResources().getStringArray(R.array.array_language_extra);
            for (String lang : extra_learn_langs) {
                boolean languageFound = false;
                for (String _l : learn_langs) {
                    if (_l.equalsIgnoreCase(lang)) {
                        languageFound = true;
                        break;
                    }
                }
                if (languageFound == false) {
                    list += "|" + lang;
                }
            }
            learn_langs = list.split("\\|");
        }
        appendLog("get list " + learn_langs.length);
        return new ArrayList<String>(Arrays.asList(learn_langs));
    }

    /**
     * Same | joining and empty-list rule as setPreferredLanguageList, under the learn_lang_list
     * key.
     */
    static public void setLearnLanguageList(Context cc, ArrayList<String> langlist) {
        if (langlist.size() == 0)
            return;

        String list = langlist.get(0);
        for (int i = 1; i < langlist.size(); i++) {
            list += "|" + langlist.get(i);
        }
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putString("learn_lang_list", list);
        editor.commit();
    }

    /**
     * Increments tap_count and commits it at once, so the ad-chance tiers of showRewardAds and
     * showNativeAds rise with every tap and survive restarts through getPreferences.
     */
    static public void addClickedScenario(Context c, String scenario) {
        tap_count++;

        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putInt("tap_count", tap_count);
        editor.commit();
    }

    /**
     * Writes under the key spelled max_scearnio, which getPreferences reads back, and mirrors the
     * value into max_scenario_click.
     */
    static public void setMaxClickScenario(Context c, int max_click) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putInt("max_scearnio", max_click);
        editor.commit();
        max_scenario_click = max_click;
    }

    /**
     * Like the other setters below, commits synchronously first and then updates the static field.
     * openRateDialog stores 1 for like and -1 for dislike, and getPreferences resets the value to
     * 0 on a new major version.
     */
    static public void setLikeApp(Context c, int like) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putInt("like_app", like);
        editor.commit();
        like_app = like;

    }

    static public void setFeedback(Context c, boolean sent) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("feedback_send", sent);
        editor.commit();
        feedback_send = sent;

    }

    static public void setShowPhonetic(Context c, boolean show_phonetic2) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("show_phonetic", show_phonetic2);
        editor.commit();
        show_phonetic = show_phonetic2;
    }

    static public void setAutoPlay(Context c, boolean auto_play2) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("auto_play", auto_play2);
        editor.commit();
        auto_play = auto_play2;
    }

    static public void setParentControl(Context c, boolean enabled) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("parent_control", enabled);
        editor.commit();
        parent_control = enabled;
    }

    /**
     * rated is set true by the Rate now button and false by a Yes in openRateDialog or by a
     * version reset.
     */
    static public void setRated(Context c, boolean rate) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("rated", rate);
        editor.commit();
        rated = rate;
    }

    /**
     * Commits the index before the array lookup. An index outside 0 to 4 is therefore stored,
     * throws here, and would throw again in getPreferences.
     */
    static public void setSoundSpeedPreference(Context c, int index) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putInt("speed", index);
        editor.commit();
        sound_speed_index = index;
        sound_speed = sound_speed_values[sound_speed_index];
    }

    /**
     * Reads the stored index into font_size_index and returns it; the default is 1.
     */
    static public int getFontSizePreference(Context cc) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        font_size_index = await_preference.getInt("font_size", 1);
        return font_size_index;
    }

    static public void setFontSizePreference(Context c, int size_index) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putInt("font_size", size_index);
        editor.commit();
        font_size_index = size_index;
    }

    /**
     * Hiding rows also turns auto_play on, in the same commit, when it was off. getPreferences
     * does not read hide_row back and always sets it false.
     */
    static public void setHideRowPreference(Context c, boolean hide) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("hide_row", hide);
        if (hide == true && auto_play == false) {
            editor.putBoolean("auto_play", true);
            auto_play = true;
        }
        editor.commit();
        hide_row = hide;
    }

    static public void setLongPressPreference(Context c, boolean enabled) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("long_press", enabled);
        editor.commit();
        long_press = enabled;
    }

    static public void clearBackStack(FragmentManager manager) {
        // the entry count shrinks with every pop, so take it once up front
        int count = manager.getBackStackEntryCount();
        // popBackStackImmediate pops synchronously, so after count iterations every entry present
        // at the start is gone. A pop on an empty stack returns false and changes nothing.
        for (int i = 0; i < count; i++) {
            manager.popBackStackImmediate();
        }
    }

    /**
     * Inflates the layout on every call, so callers such as getShareList pay that cost each time.
     * When the resource has no match for the current configuration, inflation throws and the catch
     * yields false.
     */
    static public boolean isLargeScreen(Activity a) {
        if (a == null)
            return false;
        DisplayMetrics dm = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isLargeScreen = false;
        try {
            // the layout only exists in large-screen resource folders
            View currentView = a.getLayoutInflater().inflate(R.layout.large, null);
            if (null != currentView) {
                isLargeScreen = true;
            }
        } catch (Exception exception) {
            isLargeScreen = false;
        }
        return isLargeScreen;
    }

    /**
     * Same test as isLargeScreen with the large2 layout, so the answer follows the resource
     * qualifiers that hold that layout.
     */
    static public boolean isExtraLargeScreen(Activity a) {
        if (a == null)
            return false;
        DisplayMetrics dm = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isExtraLargeScreen = false;
        try {
            View currentView = a.getLayoutInflater().inflate(R.layout.large2, null);
            if (null != currentView) {
                isExtraLargeScreen = true;
            }
        } catch (Exception exception) {
            isExtraLargeScreen = false;
        }
        return isExtraLargeScreen;
    }

    static public boolean isLandscape(Context c) {
        if (c == null)
            return false;
        Configuration config = c.getResources().getConfiguration();
        int orientation = config.orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false;
    }

    /**
     * Asks whether the user likes the app. No stores -1 and marks feedback as sent before the
     * feedback dialog opens. Yes stores 1, clears rated and opens the rate dialog. Not sure only
     * logs. Each choice logs an event with tap_count as its label.
     */
    static public void openRateDialog(final Activity a) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(a);

        dlg.setMessage(a.getResources().getString(R.string.rate_dialog_msg));

        dlg.setNegativeButton(a.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                sendTrackerEvent(a, "Track rating", "Don't like this app", "" + tap_count);
                dialog.dismiss();
                setLikeApp(a, -1);
                setFeedback(a, true);
                openFeedbackDialog(a);
            }
        });

        dlg.setPositiveButton(a.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sendTrackerEvent(a, "Track rating", "Like this app", "" + tap_count);
                dialog.dismiss();
                setLikeApp(a, 1);
                setRated(a, false);
                openLikeDialog(a);
            }
        });

        dlg.setNeutralButton(a.getResources().getString(R.string.not_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sendTrackerEvent(a, "Track rating", "No sure like this app or not", "" + tap_count);
                dialog.dismiss();
            }
        });

        dlg.create().show();
    }

    static public void openLikeDialog(final Activity a) {
        openLikeDialog(a, 0);
    }

    /**
     * type 1 also calls onBackPressed after either button, closing the calling screen once the
     * user has chosen. type 0, used by the one-argument overload, leaves the screen open. The
     * event label depends on whether the activity is the Setting screen.
     */
    static public void openLikeDialog(final Activity a, final int type) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(a);
        dlg.setTitle("" + a.getString(R.string.rate_result));
        dlg.setMessage(a.getResources().getString(R.string.like_dialog_msg));

        dlg.setNegativeButton(a.getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (a instanceof Setting)
                    sendTrackerEvent(a, "Track rating", "Tap later via Settings", "" + tap_count);
                else
                    sendTrackerEvent(a, "Track rating", "Tap later in Scenario", "" + tap_count);
                dialog.dismiss();
                if (type == 1)
                    a.onBackPressed();
            }
        });

        dlg.setPositiveButton(a.getResources().getString(R.string.rate_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (a instanceof Setting)
                    sendTrackerEvent(a, "Track rating", "Go app store via Settings", "" + tap_count);
                else
                    sendTrackerEvent(a, "Track rating", "Go app store in Scenario", "" + tap_count);

                dialog.dismiss();
                // rated is stored as true before leaving for the store, so it stays true even when
                // opening the store fails in routeToAppStore.
                setRated(a, true);
                routeToAppStore(a);
                if (type == 1)
                    a.onBackPressed();
            }
        });
        dlg.create().show();
    }

	/**
	 * Offers to send feedback. The positive button calls sendFeedback, which opens an email app,
	 * and both buttons log which screen the choice came from.
	 */
	public static void openFeedbackDialog(final Activity a)
	{
		// prepare the alert box
		AlertDialog.Builder alertbox = new AlertDialog.Builder(a);

		// set the title and message to display
		alertbox.setTitle(R.string.feedback_dialog_title);
		alertbox.setMessage(a.getResources().getString(R.string.feedback_dialog_msg));

		// set a negative/no button and create a listener
		alertbox.setNegativeButton(a.getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener()
		{

			// do something when the button is clicked
			public void onClick(DialogInterface arg0, int arg1)
			{
				if (a instanceof Setting)
					sendTrackerEvent(a, "Track rating", "No feedback via Settings", "" + tap_count);
				else
					sendTrackerEvent(a, "Track rating", "No feedback in Scenario", "" + tap_count);
				arg0.dismiss();
			}
		});
		alertbox.setPositiveButton(a.getResources().getString(R.string.send_feedback), new DialogInterface.OnClickListener()
		{

			// do something when the button is clicked
			public void onClick(DialogInterface arg0, int arg1)
			{
				if (a instanceof Setting)
					sendTrackerEvent(a, "Track rating", "Send feedback via Settings", "" + tap_count);
				else
					sendTrackerEvent(a, "Track rating", "Send feedback in Scenario", "" + tap_count);
				arg0.dismiss();
				sendFeedback(a);
			}
		});

		// display box
		final Dialog alertDialog = alertbox.create();
		alertDialog.show();
	}


	/**
	 * Builds a dialog with buttons for three social pages from loadConfig and an OK button, shows
	 * it, and returns it so the caller can dismiss it later. Title and message come from the
	 * builder, so the center_dialog layout's own title, spacer and message views are hidden. Every
	 * button dismisses the dialog before acting.
	 */
	public static Dialog openPromoteDialog(final Activity a)
	{

		DisplayMetrics metrics = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = a.getResources().getDisplayMetrics().density;

		LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout = inflater.inflate(R.layout.center_dialog, null);

		AlertDialog.Builder alertbox = new AlertDialog.Builder(a);

		// set alertDialog view
		alertbox.setView(dialoglayout);
		alertbox.setTitle(R.string.category_promote_title);
		alertbox.setMessage(R.string.category_promote_msg);
		dialoglayout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		dialoglayout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
		dialoglayout.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
		dialoglayout.findViewById(R.id.dialog_msg).setPadding(0, 0, 0, (int) a.getResources().getDimension(R.dimen.content_margin));


		ViewGroup vgContent = (ViewGroup) dialoglayout.findViewById(R.id.wrapper_content);

		// create alert dialog
		final AlertDialog alertDialog = alertbox.create();


		// R.layout.btn must have a Button as its root view, because the inflated view is cast
		// directly. The same holds for every button below.
		Button btn_instagram = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_instagram.setText(R.string.follow_instagram);
		btn_instagram.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				alertDialog.dismiss();
				sendTrackerEvent(a, "Track social", "Follow us on Instagram", "" + tap_count);
				try
				{
					// When the app named by instagram_name is installed, the page URL is rewritten
					// to its _u/ form and sent to that package. Otherwise the plain page opens in
					// any viewer. Failures are ignored.
					if (isExist(a.getString(R.string.instagram_name), a))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram_page.replace("www.instagram.com/", "www.instagram.com/_u/")));
						intent.setPackage(a.getString(R.string.instagram_name));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						a.startActivity(intent);
					}
					else
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram_page));
						a.startActivity(i);
					}
				}
				catch (Exception e)
				{
				}
			}
		});
		vgContent.addView(btn_instagram);


		Button btn_tw = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_tw.setText(R.string.follow_twitter);
		btn_tw.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				alertDialog.dismiss();
				sendTrackerEvent(a, "Track social", "Follow us on Twitter", "" + tap_count);

				// With the app installed, the app link twitAppPage is tried first, and if starting
				// it throws, the web link twitPage opens instead. Without the app, the web link is
				// used directly.
				if (isExist(a.getString(R.string.twit_name), a))
				{
					try
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(twitAppPage));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						a.startActivity(i);
					}
					catch (Exception e)
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(twitPage));
						a.startActivity(i);
					}
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(twitPage));
					a.startActivity(i);
				}

			}
		});
		vgContent.addView(btn_tw);


		Button btn_fb = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_fb.setText(R.string.like_fb);
		btn_fb.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				alertDialog.dismiss();
				sendTrackerEvent(a, "Track social", "Fan us on Facebook", "" + tap_count);

				// Same order as the previous button, app link then web link, using fbAppPage and
				// fbPage.
				if (isExist(a.getString(R.string.fb_package), a))
				{
					try
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fbAppPage));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						a.startActivity(i);
					}
					catch (Exception e)
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fbPage));
						a.startActivity(i);
					}
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fbPage));
					a.startActivity(i);
				}

			}
		});
		vgContent.addView(btn_fb);

		Button btn_ok = (Button) inflater.inflate(R.layout.btn, null, false);
		btn_ok.setText(R.string.ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				alertDialog.dismiss();

			}
		});
		vgContent.addView(btn_ok);

		alertDialog.show();
		return alertDialog;
	}

	// Open the Exit dialog.
	public static void openCloseDialog(final Activity a)
	{
		// Exit confirmation: Yes finishes the given activity and No only dismisses. The layout's
		// title and spacer are hidden, and its message view shows exit_msg.
		LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout = inflater.inflate(R.layout.center_dialog, null);

		AlertDialog.Builder alertbox = new AlertDialog.Builder(a);
		alertbox.setView(dialoglayout);

		dialoglayout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		dialoglayout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
		((TextView) dialoglayout.findViewById(R.id.dialog_msg)).setText(R.string.exit_msg);
		// set a negative/no button and create a listener
		alertbox.setNegativeButton(a.getResources().getString(R.string.no), new DialogInterface.OnClickListener()
		{

			// do something when the button is clicked
			public void onClick(DialogInterface arg0, int arg1)
			{
				arg0.dismiss();
			}
		});
		alertbox.setPositiveButton(a.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
		{

			// do something when the button is clicked
			public void onClick(DialogInterface arg0, int arg1)
			{
				arg0.dismiss();
				a.finish();
			}
		});

		// display box
		final Dialog alertDialog = alertbox.create();
		alertDialog.show();

	}
	


	/**
	 * Maps each share option named in sharing_array to the package or marker used to launch it,
	 * and leaves out options this device cannot serve. The twitter and weibo options need their
	 * package installed, message needs telephony and an SMS handler, mail needs a mailto handler,
	 * and copy needs isClipboard. Any other option maps to its own name. A HashMap keeps no order,
	 * so callers have to order the results by sharing_array.
	 */
	public static HashMap<String, String> getShareList(Activity c, boolean isClipboard)
	{

		// Side effect: a large screen sets share_col_count to 3, and nothing here sets it back to
		// 2.
		if (isLargeScreen(c))
			share_col_count = 3;

		String[] sharing_array = c.getResources().getStringArray(R.array.sharing_array);
		HashMap<String, String> share_hashMap = new HashMap<String, String>();
		for (int i = 0; i < sharing_array.length; i++)
		{
			if (sharing_array[i].equals("twitter"))
			{
				if (isExist(c.getString(R.string.twit_name), c))
					share_hashMap.put(sharing_array[i], c.getString(R.string.twit_name));
			}
			else if (sharing_array[i].equals("weibo"))
			{
				if (isExist(c.getString(R.string.weibo_name), c))
					share_hashMap.put(sharing_array[i], c.getString(R.string.weibo_name));
			}
			else if (sharing_array[i].equals("message"))
			{
				if (c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
				{
					PackageManager pm = c.getPackageManager();
					// The smsto intent is only a probe. queryIntentActivities resolves handlers
					// without launching anything, and the package of the first resolved handler is
					// kept.
					Uri smsToUri = Uri.parse("smsto:" + 1234);
					Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					smsIntent.putExtra("sms_body", "test");
					List<ResolveInfo> list = pm.queryIntentActivities(smsIntent, 0);
					if (list.size() > 0)
					{
						share_hashMap.put(sharing_array[i], list.get(0).activityInfo.packageName);
					}
				}
			}
			else if (sharing_array[i].equals("mail"))
			{
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
				emailIntent.setType("text/plain");
				emailIntent.setData(Uri.parse("mailto:"));

				List<ResolveInfo> list = c.getPackageManager().queryIntentActivities(emailIntent, 0);
				if (list.size() > 0)
				{
					share_hashMap.put(sharing_array[i], list.get(0).activityInfo.packageName);
				}
			}
			else if (sharing_array[i].equals("copy"))
			{
				if (isClipboard)
					share_hashMap.put(sharing_array[i], sharing_array[i]);
			}
			else
			{
				share_hashMap.put(sharing_array[i], sharing_array[i]);
			}

		}

		return share_hashMap;

	}

	/**
	 * Checks installation through getPackageInfo, which throws NameNotFoundException for an
	 * unknown package. Every exception yields false.
	 */
	public static boolean isExist(String package_name, Context c)
	{
		PackageManager pm = c.getPackageManager();
		boolean app_installed = false;
		try
		{
			pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (Exception e)
		{
			app_installed = false;
		}

		return app_installed;
	}



	/**
	 * Wraps the bitmap in StreamDrawable, which draws it with rounded corners of radius roundPx
	 * inside a margin of cr pixels on each side.
	 */
	public static Drawable getRoundedBg(Bitmap bmp, float roundPx, int cr)
	{
		return new StreamDrawable(bmp, roundPx, cr);
	}

	/**
	 * Picks a BitmapFactory sample size from the bounds already decoded into options. Downsampling
	 * happens only when both dimensions exceed the request, and the ratio is taken along the
	 * shorter side. A 1000 by 800 image asked for 300 by 300 gives round(800 / 300) = 3, which the
	 * step below lowers to 2. Otherwise the result is 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight && width > reqWidth)
		{

			// Calculate ratios of height and width to requested height and width

			if (width > height)
				inSampleSize = Math.round((float) height / reqHeight);
			else
				inSampleSize = Math.round((float) width / reqWidth);

		}

		// round down to a power of two
		if ((inSampleSize * -1 & inSampleSize) != inSampleSize)
			inSampleSize = (int) Math.pow(2, Math.floor(Math.log10(inSampleSize) / Math.log10(2)));

		appendLog(height + " " + reqHeight + " calculateInSampleSize " + inSampleSize);
		return inSampleSize;
	}



	/**
	 * Returns an alpha-only bitmap of the source shape, blurred by outlineSize. The blur can make
	 * the result larger than the source, and the offset that would align it is not requested, so
	 * callers place it themselves.
	 */
	public static Bitmap createOutline(Bitmap originalBitmap, float outlineSize)
	{
		Paint outlinePaint = new Paint();
		outlinePaint.setMaskFilter(new BlurMaskFilter(outlineSize, BlurMaskFilter.Blur.NORMAL));
		Bitmap outlineBitmap = originalBitmap.extractAlpha(outlinePaint, null);
		return outlineBitmap;
	}

	/**
	 * Draws the alpha mask of bmp in one color. Drawing an alpha-only bitmap uses the Paint's
	 * color, so every opaque pixel of the source becomes colorID. The output has the
	 * BitmapDrawable's intrinsic size.
	 */
	public static Bitmap createShader(Bitmap bmp, int colorID)
	{
		Paint paintFasingHeader = new Paint();
		paintFasingHeader.setColor(colorID);
		Drawable wrapper = new BitmapDrawable(bmp);
		Bitmap canvasBitmap = Bitmap.createBitmap(wrapper.getIntrinsicWidth(), wrapper.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(bmp.extractAlpha(), 0, 0, paintFasingHeader);
		return canvasBitmap;

	}

	/**
	 * Same one-color mask, first scaled to the view's current size. The view must be laid out,
	 * because a zero width or height makes createBitmap throw.
	 */
	public static Bitmap createShader(Bitmap bmp, int colorID, View v)
	{
		Paint paintFasingHeader = new Paint();
		paintFasingHeader.setColor(colorID);
		Bitmap canvasBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp, v.getWidth(), v.getHeight(), false).extractAlpha(), 0, 0, paintFasingHeader);
		return canvasBitmap;

	}

	/**
	 * res must be a nine-patch drawable, or the cast throws. It is stretched to the view's
	 * laid-out size and rendered into a new bitmap.
	 */
	public static Bitmap getNinePatchBmp(Context c, int res, View v)
	{
		NinePatchDrawable ninePatch = (NinePatchDrawable) c.getResources().getDrawable(res);
		ninePatch.setBounds(new Rect(0, 0, v.getWidth(), v.getHeight()));
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		ninePatch.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * Decodes a resource in two passes. The first reads only the size into options,
	 * calculateInSampleSize picks the sample factor, and the second decodes the pixels at that
	 * factor. Between the passes the same stream is rewound with reset, which relies on the
	 * resource stream supporting it. Any exception, including one from reset, is logged and null
	 * is returned.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, float reqWidth, float reqHeight)
	{
		try
		{

			InputStream in = res.openRawResource(resId);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap block = BitmapFactory.decodeStream(in, null, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			if (block != null)
			{
				try
				{
					if (!block.isRecycled())
					{
						appendLog("recycle");
						block.recycle();
						System.gc();
					}
				}
				catch (Exception e)
				{
				}
			}

			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			in.reset();
			Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bmp == null)
				appendLog("null  bmp");
			return bmp;

		} catch (Exception e) {
			appendLog(e);
			return null;
		}

	}

	/**
	 * Opens the upgrade screen once the countdown allows it. While dialog_show_count is above 1,
	 * each call only counts down and returns false. At 1, 0 or -1 it starts InAppDialog2 with
	 * request code 1000 and returns true. Example: a stored count of 2 means the first call counts
	 * down to 1 and the second opens the screen; -1 opens it every time. A null activity returns
	 * false.
	 */
	public static boolean openInAppDialog(Activity a) {
		if (a != null) {

			if (dialog_show_count > 1) {
				updateDialogShowCount(a);
				return false;
			} else {

				Intent in = new Intent(a, InAppDialog2.class);
				if (biller != null) {
					in.putExtra("price", biller.getPrice());
					in.putExtra("price_num", biller.getPriceNum());
					in.putExtra("currency", biller.getCurrecny());

				}
				// This overload always sends has_ads as false. Price extras are added only when
				// biller exists.
				in.putExtra("has_ads", false);
				// On large screens with API 18 or later, the orientation is locked before the
				// screen opens; SCREEN_ORIENTATION_LOCKED needs API 18.
				if (isLargeScreen(a) && Build.VERSION.SDK_INT >= 18)
					a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				a.startActivityForResult(in, 1000);
				slideInTransition(a, true);
				return true;
			}
		}

		return false;
	}

	/**
	 * Opens the upgrade screen without the countdown, with request code 400, and passes the
	 * scenario as an extra.
	 */
	public static void openInAppDialog(Activity a, Handler h, String scenario) {
		if (a != null) {
			Intent in = new Intent(a, InAppDialog2.class);
			in.putExtra("scenario", scenario);
			if (biller != null) {
				in.putExtra("price", biller.getPrice());
				in.putExtra("price_num", biller.getPriceNum());
				in.putExtra("currency", biller.getCurrecny());
			}
			a.startActivityForResult(in, 400);
			slideInTransition(a, true);
		}

	}

	public static void openInAppDialog(final Activity a, final Handler h) {

		// With an activity, this starts the upgrade screen with request code 400 and the same
		// price extras, without the countdown.
		if (a != null) {
			Intent in = new Intent(a, InAppDialog2.class);
			if (biller != null) {
				in.putExtra("price", biller.getPrice());
				in.putExtra("price_num", biller.getPriceNum());
				in.putExtra("currency", biller.getCurrecny());
			}
			a.startActivityForResult(in, 400);
			slideInTransition(a, true);

		} else {
			currentActivity = a;
			final String lang = getLearnLanguageSetting(a);

			try {

				DisplayMetrics metrics = new DisplayMetrics();
				a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				float density = a.getResources().getDisplayMetrics().density;

				LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialoglayout = inflater.inflate(R.layout.center_dialog, null);

				AlertDialog.Builder alertbox = new AlertDialog.Builder(a);

				// set alertDialog view
				alertbox.setView(dialoglayout);
				alertbox.setTitle(R.string.pro_title);
				dialoglayout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
				dialoglayout.findViewById(R.id.dialog_spacer).setVisibility(View.GONE);
				dialoglayout.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
				dialoglayout.findViewById(R.id.dialog_msg).setPadding(0, 0, 0, (int) (10.0f * density));

				ViewGroup vgContent = (ViewGroup) dialoglayout.findViewById(R.id.wrapper_content);

				// create alert dialog
				final AlertDialog alertDialog = alertbox.create();

				Button btn_price = (Button) inflater.inflate(R.layout.btn, null, false);
				btn_price.setText(R.string.check_price);
				if (biller != null && !biller.getPrice().equals(""))
					btn_price.setText(a.getString(R.string.upgrade_price).replace("%", biller.getPrice()));

				btn_price.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						alertDialog.dismiss();
						purchase(lang);
					}
				});
				vgContent.addView(btn_price);


				Button btn_ads = (Button) inflater.inflate(R.layout.btn, null, false);
				btn_ads.setText(R.string.ads_unlock);
				btn_ads.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						alertDialog.dismiss();
						showAds(h);

					}
				});

				vgContent.addView(btn_ads, 0);
				Button btn_close = (Button) inflater.inflate(R.layout.btn, null, false);
				btn_close.setText(R.string.cancel);
				btn_close.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						alertDialog.dismiss();
					}
				});
				vgContent.addView(btn_close);
				alertDialog.show();


			} catch (Exception e) {
			}
		}


	}

	/**
	 * Starts the purchase flow on biller when one is set.
	 */
	public static void purchase(String lang) {
		if (biller != null)
			biller.startPurchase();

	}

	/**
	 * Sends an empty Message to h when any network reports connected, and otherwise shows the
	 * error_ads Toast. The Message's obj is null, while showAds2 sends Boolean true and
	 * showAds(Handler, String) sends the scenario, so a shared handler can tell the callers apart
	 * by obj. currentActivity must be set.
	 */
	public static void showAds(Handler h) {
		ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		// getAllNetworkInfo lists every network, so any connected one counts, not only the active
		// network used by checkConnection.
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			if (ni.isConnected()) {
				connected = true;
				break;
			}
		}
		if (connected) {
				if (h != null) {
					Message m = new Message();
					h.sendMessage(m);
				}

		} else {
			Toast.makeText(currentActivity, R.string.error_ads, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same countdown as openInAppDialog, but stricter: it sends only when dialog_show_count is 0
	 * or below. With a count of 2, the first two calls count down to 1 and then 0 and return
	 * false, and the third sends. No network check is made. Once the count allows sending, a null
	 * handler still returns false.
	 */
	public static boolean showAds2(Handler h, Context c) {
		if (dialog_show_count > 0) {
			updateDialogShowCount(c);
			return false;
		}

		if (h != null) {
			Message m = new Message();
			m.obj = true;
			h.sendMessage(m);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Like showAds(Handler), but the Message carries the scenario string as obj.
	 */
	public static void showAds(Handler h, String scenario) {
		ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			if (ni.isConnected()) {
				connected = true;
				break;
			}
		}
		appendLog("openScenario " + scenario);
		if (connected) {
			if (h != null) {
				Message m = new Message();
				m.obj = scenario;
				h.sendMessage(m);
			}
		} else {
			Toast.makeText(currentActivity, R.string.error_ads, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Detaches drawable callbacks and empties view groups recursively, so the drawables no longer
	 * hold the views. An AdapterView keeps its children, because AdapterView.removeAllViews throws
	 * UnsupportedOperationException; its own background and image callbacks are still cleared.
	 */
	public static void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
			if (iv.getDrawable() != null) {
				iv.getDrawable().setCallback(null);
			}
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	public static void playSound(Context c, int sound)
	{
		playSound(c, sound, null);
	}

	/**
	 * Plays a raw sound resource and reports through h. h gets an empty message right away when
	 * auto_play is off or the ringer is silent or on vibrate, and after playback ends otherwise.
	 * If MediaPlayer.create returns null or throws, the exception is logged and h is never
	 * messaged.
	 */
	public static void playSound(final Context context, final int sound, final Handler h)
	{

		if (!auto_play)
		{
			if (h != null)
			{
				Message m = new Message();
				h.sendMessage(m);
			}
			return;
		}
		AudioManager am =

		(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		switch (am.getRingerMode())
		{

		case AudioManager.RINGER_MODE_SILENT:

			if (h != null)
			{
				Message m = new Message();
				h.sendMessage(m);
			}
			break;
		case AudioManager.RINGER_MODE_VIBRATE:

			if (h != null)
			{
				Message m = new Message();
				h.sendMessage(m);
			}
			break;
		default:
			Runnable playback = new Runnable()
			{
				@Override
				public void run()
				{
					MediaPlayer mp;
					try
					{
						mp = MediaPlayer.create(context, sound);
						// The worker thread has no Looper, so MediaPlayer delivers onCompletion on
						// the main Looper. The player is released there, after h has been told.
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{

							@Override
							public void onCompletion(MediaPlayer mp)
							{
								if (h != null)
								{
									Message m = new Message();
									h.sendMessage(m);
								}
								mp.release();
							}
						});
						mp.start();
					}
					catch (Exception e)
					{
						appendLog(e);
					}
				}
			};

			// Player creation runs on a new thread, so this method returns before playback starts.
			new Thread(playback).start();
			break;
		}
	}

    /**
     * Copies assets/logo.png into the app's external data folder and returns a Uri that other apps
     * can read, or null when external storage is not mounted or any step fails. On API 24 and
     * later it returns a content Uri from FileProvider with this app's authority, because sharing
     * a file Uri there throws FileUriExposedException. Earlier versions get a plain file Uri.
     */
    public static Uri getIconFile(Context c) {

        AssetManager assetManager = c.getAssets();

        Uri uriForFile = null;

        // only if external storage is mounted and we need to copy the file
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        }
        else {
            return null;
        }

        try {

            String name = "logo.png";
            String icon_path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                // The folder is the parent of getExternalFilesDir, made by removing /files, so
                // .../Android/data/<package>/files becomes .../Android/data/<package>. A null
                // getExternalFilesDir throws, and the method returns null.
                icon_path = "" + c.getExternalFilesDir(null).getPath().replace("/files", "");
            }

            File f = new File(icon_path + "/" + name);

            appendLog("icon path " + icon_path);

            // A copy whose length differs from the expected byte count is deleted and copied
            // again, so a truncated or different icon is replaced.
            if (f.exists() && f.length() != 20256) {
                f.delete();
            }

            if (!f.exists()) {

                File dir = f.getParentFile();
                // mkdir creates only the last level of the path.
                dir.mkdir();

                try {
                    InputStream ins = assetManager.open(name);
                    OutputStream outs = new FileOutputStream(f);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = ins.read(buffer)) != -1) {
                        outs.write(buffer, 0, read);
                    }
                    ins.close();
                    outs.flush();
                    outs.close();

                    appendLog("icon created");

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // only allow for 24 or above
                uriForFile = FileProvider.getUriForFile(c, "com.drabetia.vietnamese.fileProvider", f);
            }
            else {
                uriForFile = Uri.fromFile(f);
            }

            return uriForFile;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when raw is listed as an exception: first in array_exception_terms under lang2_raw,
     * then in array_exception_sound under lang_raw. Only lang is shortened to zh for Chinese
     * codes, so lang zh_Hant with raw t5 looks for zh_t5 in the sound list, while lang2 stays as
     * given.
     */
    public static boolean isExceptional(Context c, String raw, String lang, String lang2) {

        if (lang.startsWith("zh")) {
            lang = "zh";
        }

        String[] array_exception_terms = c.getResources().getStringArray(R.array.array_exception_terms);
        for (int i = 0; i < array_exception_terms.length; i++) {
            if (array_exception_terms[i].equals(lang2 + "_" + raw)) {
                return true;
            }
        }
        String[] array_exception_sound = c.getResources().getStringArray(R.array.array_exception_sound);
        for (int i = 0; i < array_exception_sound.length; i++) {
            if (array_exception_sound[i].equals(lang + "_" + raw)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when either language's title is blank after trimming, so the pair is incomplete.
     */
    public static boolean isExceptional(Context c, TermBean item, String lang, String lang2) {

        if (item.getTitle(lang).trim().length() > 0 &&
            item.getTitle(lang2).trim().length() > 0) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Same blank test on an already built Term: its term text and its translation.
     */
    public static boolean isExceptional(Context c, Term item) {

        if (item.getTerm().trim().length() > 0 &&
                item.getTranslate().trim().length() > 0) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Upper-cases only the first character, so acme gives Acme. A string that already starts with
     * an upper-case letter comes back unchanged, and null or empty gives an empty string.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Builds the subject from the feedback_email template: $2 becomes the app name with the
     * language name in brackets, then $1 becomes the feedback word. $2 is replaced first, so a $1
     * inside the app name would also be replaced.
     */
    public static void sendFeedback(Context c) {

        String subject = c.getString(R.string.feedback_email).replace("$2", c.getString(R.string.app_name2) + " (" + c.getString(R.string.vi_name) + ")")
                .replace("$1", c.getString(R.string.feedback));

        sendFeedback(c, subject);
    }

    /**
     * Opens an email compose screen addressed to feedback_email, with device details in the body:
     * app version, model, OS release, own and learn language, device language and country.
     * ACTION_SENDTO with a mailto: Uri limits the choice to email apps. Any failure, such as no
     * email app, is printed, and the user sees nothing.
     */
    public static void sendFeedback(Context c, String subject) {
        try {

            String s1 = Build.MANUFACTURER;
            String s2 = Build.MODEL;
            String model = "";
            if (s2.startsWith(s1)) {
                model = capitalize(s2);
            }
            else {
                model = capitalize(s1) + " " + s2;
            }

            String message = c.getString(R.string.debug_msg) + "\n---------------------------------------------------";

            String version_name = c.getPackageManager().getPackageInfo(
                    c.getPackageName(), 0).versionName;
            message = message + "\n" + "App version: " + version_name;

            message = message + "\n" + "Model: " + model;

            message = message + "\n" + "OS version: " + Build.VERSION.RELEASE;

            String selected_lang = getPreferredLanguageSetting(c);
            message = message + "\n" + "User language: " + selected_lang;

            String selected_lang2 = getLearnLanguageSetting(c);
            message = message + "\n" + "Learning language: " + selected_lang2;

            message = message + "\n" + "Device language: " + default_lang;

            message = message + "\n" + "ISO Country Code: " + default_country;

            message = message + "\n\n";

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[] { feedback_email });

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            c.startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams a raw resource straight into an AudioTrack as 16-bit stereo PCM, after skipping a
     * fixed header of headersize bytes. It writes 1024-byte chunks until read returns -1. In
     * stream mode write blocks while the track buffer is full, so this call blocks until the last
     * chunk is queued and belongs off the main thread.
     */
    public static void testPlay(Context context, int wavid) {
        int bufsize = 0;
        byte[] audiodata = null;
        int streamtype = AudioManager.STREAM_MUSIC;
        int samplerate;
        int channelconfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int audioformat = AudioFormat.ENCODING_PCM_16BIT;
        int mode = AudioTrack.MODE_STREAM;

        AssetFileDescriptor afd = context.getResources().openRawResourceFd(
                wavid);
        int wavesize = (int) afd.getLength();
        int headersize = 72;
        int datasize = wavesize - headersize;
        audiodata = new byte[datasize];
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(wavid);
            in.skip(headersize);

            int readsize = 1024;
            samplerate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);
            bufsize = AudioTrack.getMinBufferSize(samplerate,channelconfiguration,audioformat);
            AudioTrack track = new AudioTrack(streamtype,samplerate,channelconfiguration,audioformat,bufsize,mode);

            // play back slightly slower than the native rate
            int rate = (int)(0.9f * AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM));

            track.setPlaybackRate(rate);

            int numread = (int) context.getResources().openRawResourceFd(wavid).getLength();
            track.play();
            int bytes_read;
            for (int i = 0; i < numread; i += bytes_read) {
                readsize = 1024;
                bytes_read = in.read(audiodata, 0, readsize);
                // read returns -1 at the end of the resource, which ends the loop before numread
                // is reached.
                if (bytes_read == -1) {
                    break;
                }
                track.write(audiodata, 0, bytes_read);
            }
            in.close();
            track.stop();
            track.release();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A market_link2 that ends with = takes the package name appended after it. Any other value is
     * returned whole.
     */
    public static String getShareLink(Context c) {

        if (c.getString(R.string.market_link2).endsWith("="))
            return c.getString(R.string.market_link2)
                + c.getPackageName();
        else
            return c.getString(R.string.market_link2);
    }

    /**
     * Returns the share link set by loadConfig, which is the config value or the share_link
     * resource; it is empty before loadConfig has run.
     */
    public static String getShareLink2(Context c) {

        return shareLink;
    }

    /**
     * The config review link, when non-empty, overrides the market_link resource plus the package
     * name.
     */
    public static String getAppLink(Context c) {

        if (appLink.length() > 0) {
            return appLink;
        }

        return c.getString(R.string.market_link)
                + c.getPackageName();
    }

    /**
     * Opens the store page for a result with code RATE_NOW. If that throws, for example because no
     * app handles the link, the share link is tried, and a second failure propagates to the
     * caller.
     */
    public static void routeToAppStore(Activity a) {
        try {
            a.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getAppLink(a))),RATE_NOW);
        } catch (Exception e) {
            a.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getShareLink(a))),RATE_NOW);
        }
    }

    /**
     * Same fallback, without waiting for a result.
     */
    public static void routeToAppStore2(Activity a) {
        try {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getAppLink(a))));
        } catch (Exception e) {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getShareLink(a))));
        }
    }

    /**
     * Chooses a dictionary package by the learn-language prefix. For English, the other language
     * refines the choice, so en_US with zh_Hant gives ec_dict, and with a language outside the
     * list gives eng_dict. A prefix that matches no branch returns an empty string.
     */
    public static String getDictionaryPackage(String lang, String lang2, Context c) {
        String package_name = "";

        if (lang.startsWith("it")) {
            package_name = c.getString(R.string.ei_dict);
        } else if (lang.startsWith("ja")) {
            package_name = c.getString(R.string.ej_dict);
        } else if (lang.startsWith("ko")) {
            package_name = c.getString(R.string.ek_dict);
        } else if (lang.startsWith("es")) {
            package_name = c.getString(R.string.es_dict);
        } else if (lang.startsWith("en")) {

            package_name = c.getString(R.string.eng_dict);

            if (lang2.startsWith("zh")) {
                package_name = c.getString(R.string.ec_dict);
            } else if (lang2.startsWith("de")) {
                package_name = c.getString(R.string.eg_dict);
            } else if (lang2.startsWith("fr")) {
                package_name = c.getString(R.string.ef_dict);
            } else if (lang2.startsWith("el")) {
                package_name = c.getString(R.string.ee_dict);
            } else if (lang2.startsWith("nl")) {
                package_name = c.getString(R.string.en_dict);
            } else if (lang2.startsWith("tr")) {
                package_name = c.getString(R.string.et_dict);
            } else if (lang2.startsWith("ru")) {
                package_name = c.getString(R.string.er_dict);
            } else if (lang2.startsWith("pt")) {
                package_name = c.getString(R.string.ep_dict);
            } else if (lang2.startsWith("ja")) {
                package_name = c.getString(R.string.ej_dict);
            } else if (lang2.startsWith("ko")) {
                package_name = c.getString(R.string.ek_dict);
            } else if (lang2.startsWith("es")) {
                package_name = c.getString(R.string.es_dict);
            } else if (lang2.startsWith("it")) {
                package_name = c.getString(R.string.ei_dict);
            } else if (lang2.startsWith("ar")) {
                package_name = c.getString(R.string.ea_dict);
            }

        } else if (lang.startsWith("de")) {
            package_name = c.getString(R.string.eg_dict);

        } else if (lang.startsWith("fr")) {
            package_name = c.getString(R.string.ef_dict);

        } else if (lang.startsWith("zh")) {
            package_name = c.getString(R.string.ec_dict);

            if (lang2.startsWith("en")) {
                package_name = c.getString(R.string.ec_dict);
            }

        } else if (lang.startsWith("nl")) {
            package_name = c.getString(R.string.en_dict);

        } else if (lang.startsWith("ru")) {
            package_name = c.getString(R.string.er_dict);

        } else if (lang.startsWith("tr")) {
            package_name = c.getString(R.string.et_dict);

        } else if (lang.startsWith("pt")) {
            package_name = c.getString(R.string.ep_dict);

        } else if (lang.startsWith("el")) {
            package_name = c.getString(R.string.ee_dict);

        } else if (lang.startsWith("ar")) {
            package_name = c.getString(R.string.ea_dict);

        } else if (lang.startsWith("hi")) {
            package_name = c.getString(R.string.ehi_dict);

        } else if (lang.startsWith("id")) {
            package_name = c.getString(R.string.eid_dict);

        } else if (lang.startsWith("vi")) {
            package_name = c.getString(R.string.evi_dict);

        } else if (lang.startsWith("th")) {
            package_name = c.getString(R.string.eth_dict);

        }


        return package_name;

    }

    /**
     * Depends only on configuration: the dictApp value when it is set, otherwise the ec_dict
     * resource.
     */
    public static String getOpenDictionaryPackage(String lang, String lang2, Context c)
    {
        String package_name = "";

        if (dict_app != null && dict_app.length() > 0) {
            package_name = dict_app;
        }
        else {
            package_name = c.getString(R.string.ec_dict);
        }

        return package_name;
    }

    /**
     * A non-empty dictLink from config overrides every language rule. Otherwise the mapping
     * follows getDictionaryPackage, with German and French refined for Chinese: fr with zh_Hans
     * gives fc_dict_link, and de with zh_Hant gives gc_dict_link.
     */
    public static String getDictionaryPackageLink(String lang, String lang2, Context c) {
        String package_name = "";

        if (dictLink != null && dictLink.length() > 0) {
            package_name = dictLink;
        }
        else if (lang.startsWith("it")) {
            package_name = c.getString(R.string.ei_dict_link);
        } else if (lang.startsWith("ja")) {
            package_name = c.getString(R.string.ej_dict_link);
        } else if (lang.startsWith("ko")) {
            package_name = c.getString(R.string.ek_dict_link);
        } else if (lang.startsWith("es")) {
            package_name = c.getString(R.string.es_dict_link);
        } else if (lang.startsWith("en")) {

            package_name = c.getString(R.string.eng_dict_link);

            if (lang2.startsWith("zh")) {
                package_name = c.getString(R.string.ec_dict_link);
            } else if (lang2.startsWith("de")) {
                package_name = c.getString(R.string.eg_dict_link);
            } else if (lang2.startsWith("fr")) {
                package_name = c.getString(R.string.ef_dict_link);
            } else if (lang2.startsWith("el")) {
                package_name = c.getString(R.string.ee_dict_link);
            } else if (lang2.startsWith("nl")) {
                package_name = c.getString(R.string.en_dict_link);
            } else if (lang2.startsWith("tr")) {
                package_name = c.getString(R.string.et_dict_link);
            } else if (lang2.startsWith("ru")) {
                package_name = c.getString(R.string.er_dict_link);
            } else if (lang2.startsWith("pt")) {
                package_name = c.getString(R.string.ep_dict_link);
            } else if (lang2.startsWith("ja")) {
                package_name = c.getString(R.string.ej_dict_link);
            } else if (lang2.startsWith("ko")) {
                package_name = c.getString(R.string.ek_dict_link);
            } else if (lang2.startsWith("es")) {
                package_name = c.getString(R.string.es_dict_link);
            } else if (lang2.startsWith("it")) {
                package_name = c.getString(R.string.ei_dict_link);
            } else if (lang2.startsWith("ar")) {
                package_name = c.getString(R.string.ea_dict_link);
            }

        } else if (lang.startsWith("de")) {
            package_name = c.getString(R.string.eg_dict_link);
            if (lang2.startsWith("zh")) {
                package_name = c.getString(R.string.gc_dict_link);
            }
        } else if (lang.startsWith("fr")) {
            package_name = c.getString(R.string.ef_dict_link);
            if (lang2.startsWith("zh")) {
                package_name = c.getString(R.string.fc_dict_link);
            }
        } else if (lang.startsWith("zh")) {
            package_name = c.getString(R.string.ec_dict_link);

            if (lang2.startsWith("en")) {
                package_name = c.getString(R.string.ec_dict_link);
            }
            else if (lang2.startsWith("fr")) {
                package_name = c.getString(R.string.fc_dict_link);
            }
            else if (lang2.startsWith("de")) {
                package_name = c.getString(R.string.gc_dict_link);
            }
        } else if (lang.startsWith("nl")) {
            package_name = c.getString(R.string.en_dict_link);

        } else if (lang.startsWith("ru")) {
            package_name = c.getString(R.string.er_dict_link);

        } else if (lang.startsWith("tr")) {
            package_name = c.getString(R.string.et_dict_link);

        } else if (lang.startsWith("pt")) {
            package_name = c.getString(R.string.ep_dict_link);

        } else if (lang.startsWith("el")) {
            package_name = c.getString(R.string.ee_dict_link);

        } else if (lang.startsWith("ar")) {
            package_name = c.getString(R.string.ea_dict_link);

        } else if (lang.startsWith("hi")) {
            package_name = c.getString(R.string.ehi_dict_link);

        } else if (lang.startsWith("id")) {
            package_name = c.getString(R.string.eid_dict_link);

        } else if (lang.startsWith("vi")) {
            package_name = c.getString(R.string.evi_dict_link);

        } else if (lang.startsWith("th")) {
            package_name = c.getString(R.string.eth_dict_link);

        }

        return package_name;
    }

    /**
     * True only for these exact codes: en, en_US, en_GB, en_UK, the four Chinese spellings, ja,
     * ko, ru, el, ar, th and hi. For a learn language outside this set,
     * getPreferredLanguageSetting and getPreferredLanguageList keep that same language out of the
     * own-language choices.
     */
    public static boolean hasReading(String lang) {

        return lang.equals("en") || lang.equals("en_US") || lang.equals("en_GB") || lang.equals("en_UK") ||
               lang.equals("zh-Hant") || lang.equals("zh_Hant") || lang.equals("zh-Hans") || lang.equals("zh_Hans") ||
               lang.equals("ja") || lang.equals("ko") ||
               lang.equals("ru") || lang.equals("el") ||
               lang.equals("ar") || lang.equals("th") || lang.equals("hi");
    }

    /**
     * Below API 21 it returns false for el, ar, vi, tr and ru and true for every other code. From
     * API 21 it returns true only for the four Chinese spellings. The else-if test always holds
     * when reached.
     */
    public static boolean setTypeface(String lang) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (lang.equals("el") || lang.equals("ar") || lang.equals("vi")|| lang.equals("tr") || lang.equals("ru")) {
                return false;
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!lang.equals("zh-Hant") && !lang.equals("zh_Hant") && !lang.equals("zh-Hans") && !lang.equals("zh_Hans"))
                return false;
        }
        return true;
    }

    /**
     * True about half the time, because nextDouble is uniform in [0, 1).
     */
    public static boolean showSearchAds() {
        Random r = new Random();
        double seed = r.nextDouble();
        appendLog("seed=" + seed);
        return seed >= 0.5;
    }

    /**
     * The chance in percent rises with tap_count in steps of two taps: 0 below 1, 10 up to 2, then
     * 20, 30, 40, 50 and 60, and 70 above 12. It is halved on a large screen and capped at
     * reward_ad_limit, then compared with a draw from 0 to 99. Example: 5 taps give 30, halved to
     * 15, and a limit of 20 leaves a 15 percent chance.
     */
    public static boolean showRewardAds() {
        long shown_freq = 0;

        if (tap_count <= 0) {
            shown_freq = 0;
        }
        else if (tap_count <= 2) {
            shown_freq = 10;
        }
        else if (tap_count <= 4) {
            shown_freq = 20;
        }
        else if (tap_count <= 6) {
            shown_freq = 30;
        }
        else if (tap_count <= 8) {
            shown_freq = 40;
        }
        else if (tap_count <= 10) {
            shown_freq = 50;
        }
        else if (tap_count <= 12) {
            shown_freq = 60;
        }
        else {
            shown_freq = 70;
        }

        try {
            // The halving needs mContext to be an Activity. Any other context fails the cast; the
            // exception is ignored and the full value is kept. Integer division drops any
            // remainder, so 10 becomes 5.
            if (SharedClass.mContext != null && isLargeScreen((Activity)SharedClass.mContext)) {
                shown_freq = shown_freq / 2;
            }
        } catch (Exception e) {

        }

        if (shown_freq > reward_ad_limit) {
            shown_freq = reward_ad_limit;
        }

        Random randomnum = new Random();
        double seed = randomnum.nextInt(100);
        appendLog("seed=" + seed);

        return seed < shown_freq;
    }

    /**
     * Same draw as showRewardAds with steeper tiers, 0, 10, 20, 40, 60, 80 and 100 percent, capped
     * at native_ad_limit and never halved. Example: 7 taps give 60, and a limit of 50 makes it 50
     * percent. With 0 taps it never returns true.
     */
    public static boolean showNativeAds() {
        long shown_freq = 0;

        if (tap_count <= 0) {
            shown_freq = 0;
        }
        else if (tap_count <= 2) {
            shown_freq = 10;
        }
        else if (tap_count <= 4) {
            shown_freq = 20;
        }
        else if (tap_count <= 6) {
            shown_freq = 40;
        }
        else if (tap_count <= 8) {
            shown_freq = 60;
        }
        else if (tap_count <= 10) {
            shown_freq = 80;
        }
        else {
            shown_freq = 100;
        }

        if (shown_freq > native_ad_limit) {
            shown_freq = native_ad_limit;
        }

        Random randomnum = new Random();
        double seed = randomnum.nextInt(100);
        appendLog("seed=" + seed);

        return seed < shown_freq;
    }

    /**
     * True about three times in four, whenever the draw is at least 0.25.
     */
    public static boolean showAds() {
        Random r = new Random();
        double seed = r.nextDouble();
        appendLog("seed=" + seed);
        return seed >= 0.25;
    }

    /**
     * True when now lies between two hard-coded instants, bounds included. Both bounds start from
     * Calendar.getInstance() and have their date, month, year and time-of-day fields overwritten.
     * MILLISECOND is not set, so it keeps the current instant's value.
     */
    public static boolean inPeriod() {
        Calendar now = Calendar.getInstance();
        Calendar fromDate = Calendar.getInstance();
        fromDate.set(Calendar.DATE, 23);
        fromDate.set(Calendar.MONTH, 11);
        fromDate.set(Calendar.YEAR, 2014);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);
        Calendar toDate = Calendar.getInstance();
        toDate.set(Calendar.DATE, 29);
        toDate.set(Calendar.MONTH, 11);
        toDate.set(Calendar.YEAR, 2014);
        toDate.set(Calendar.HOUR_OF_DAY, 23);
        toDate.set(Calendar.MINUTE, 59);
        toDate.set(Calendar.SECOND, 59);

        return now.getTimeInMillis() >= fromDate.getTimeInMillis() &&
               now.getTimeInMillis() <= toDate.getTimeInMillis();
    }

    /**
     * Checks only the active network; with no active network the result is false.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds an ad identifier from the ads_prefix resource, both languages and fixed parts. Each
     * code is shortened: zh_Hant becomes zht, zh_Hans becomes zhs, and any other code loses
     * everything from its first _ or -. Example: learn vi and own en_US give the prefix followed
     * by bvl_vi_en_phrase_android.
     */
    public static String getAdsId(Context c) {
        String prefix = c.getString(R.string.ads_prefix);
        String page = "phrase";
        String lang1 = getLearnLanguageSetting(c);
        String lang2 = getPreferredLanguageSetting(c);

        if (lang1.equals("zh_Hant")) {
            lang1 = "zht";
        } else if (lang1.equals("zh_Hans")) {
            lang1 = "zhs";
        }

        if (lang1.contains("_")) {
            lang1 = lang1.substring(0, lang1.indexOf("_"));
        } else if (lang1.contains("-")) {
            lang1 = lang1.substring(0, lang1.indexOf("-"));
        }

        if (lang2.equals("zh_Hant")) {
            lang2 = "zht";
        } else if (lang2.equals("zh_Hans")) {
            lang2 = "zhs";
        }

        if (lang2.contains("_")) {
            lang2 = lang2.substring(0, lang2.indexOf("_"));
        } else if (lang2.contains("-")) {
            lang2 = lang2.substring(0, lang2.indexOf("-"));
        }

        return prefix + "bvl_" + lang1 + "_"
                + lang2 + "_" + page + "_" + "android";
    }

    /**
     * True when <lang>_pic.jpg exists with exactly the byte size in the <lang>_size_zipped integer
     * resource. It looks first in the external app folder, then under /data/data/<package>. A file
     * found with a different size is deleted. Chinese codes share zh. The resource must exist,
     * because getResource then returns 0 and getInteger(0) throws outside any try.
     */
    public static boolean hasZipFile(Context c, String language) {

        if (language.startsWith("zh")) {
            language = "zh";
        }

        String pic_name = language + "_pic.jpg";
        int size_zipped = c.getResources().getInteger(SharedClass.getResource(c, language + "_size_zipped", "integer"));

        String path = "";

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {

            try {

                path = Environment
                        .getExternalStorageDirectory()
                        + "/Android/data/"
                        + c.getPackageName() + "/";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
                }
                File dir = new File(path);
                if (dir.exists()) {
                    String pic = dir + File.separator + pic_name;
                    File picf = new File(pic);
                    if (picf.isFile()) {
                        if (picf.length() == size_zipped) {
                            return true;
                        }
                        else {
                            picf.delete();
                        }
                    }

                }
            } catch (Exception e) {

            }
        }

        File dir;

        // The internal location is checked even when the external file existed with the wrong
        // size, and a mismatch there is deleted as well.
        path = "/data/data/" + c.getPackageName() + "/";
        dir = new File(path);

        if (dir.exists()) {
            String pic = dir + File.separator + pic_name;
            File picf = new File(pic);
            if (picf.isFile()) {
                if (picf.length() == size_zipped) {
                    return true;
                }
                else {
                    picf.delete();
                }
            }

        }

        return false;
    }

    /**
     * Same search and size test as hasZipFile. Returns the folder with a trailing separator, or an
     * empty string, and, unlike hasZipFile, deletes nothing.
     */
    public static String getZipFile(Context c, String language) {

        if (language.startsWith("zh")) {
            language = "zh";
        }

        String pic_name = language + "_pic.jpg";
        int size_zipped = c.getResources().getInteger(SharedClass.getResource(c, language + "_size_zipped", "integer"));

        String path = "";

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {

            try {

                path = Environment
                        .getExternalStorageDirectory()
                        + "/Android/data/"
                        + c.getPackageName() + "/";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
                }
                File dir = new File(path);
                if (dir.exists()) {
                    String pic = dir + File.separator + pic_name;
                    File picf = new File(pic);
                    if (picf.isFile()) {
                        if (picf.length() == size_zipped) {
                            return dir + File.separator;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        File dir;

        path = "/data/data/" + c.getPackageName() + "/";
        dir = new File(path);

        if (dir.exists()) {
            String pic = dir + File.separator + pic_name;
            File picf = new File(pic);
            if (picf.isFile()) {
                if (picf.length() == size_zipped) {
                    return dir + File.separator;
                }
            }
        }

        return "";
    }

	/**
	 * Chooses where a language's data package goes and returns that folder with a trailing /, or
	 * an empty string when neither place has room. External storage is used when it is mounted and
	 * has more than 1.1 times the zipped plus unzipped size free; otherwise internal storage with
	 * the same margin. Example: 100 MB zipped and 200 MB unzipped need more than 330 MB.
	 */
	public static String setZipPath(Context c, String language){
		String locale;
		if(language.startsWith("zh")) locale = "zh";
		else locale = language;
		String path;
		boolean sd = false;
		//check sd card
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// This block only probes: sd becomes true when the external path can be built, while a
			// null getExternalFilesDir throws and leaves sd false.
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "");
		        }
				sd = true;
			}catch(Exception e){}
		}
		//check data size
		int game_size_zipped = c.getResources().getInteger(getResource(c, locale + "_size_zipped", "integer")),
				game_size = c.getResources().getInteger(getResource(c, locale + "_size", "integer"));
		//check available size
		double internal_size = AvailableSpaceHandler.getInternalAvailableSpaceInBytes()*1.0d, 
				external_size = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(c)*1.0d;
		// The folder is created with mkdirs. An exception inside falls through to the internal
		// check.
		if(sd && (external_size > (game_size_zipped+game_size)*1.1d)){//store in external dir if possible
			//create data dir in sd card
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
		        }
				File dir = new File(path);
				if(!dir.exists()) dir.mkdirs();
				appendLog(path + " sd");
				return path;
			}catch(Exception e){}
		}
		if(internal_size > (game_size_zipped+game_size)*1.1d){
			path = "/data/data/" + c.getPackageName() + "/";
			File dir = new File(path);
			if(!dir.exists()) dir.mkdirs();
			appendLog(path + " root");
			return path;
		}
		return "";
	}
	
	/**
	 * Same choice as setZipPath, but only the zipped size counts, so 100 MB zipped needs more than
	 * 110 MB free.
	 */
	public static String setZipPath2(Context c, String language){
		String locale;
		if(language.startsWith("zh")) locale = "zh";
		else locale = language;
		String path;
		boolean sd = false;
		//check sd card
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "");
		        }
				sd = true;
			}catch(Exception e){}
		}
		//check data size
		int game_size_zipped = c.getResources().getInteger(getResource(c, locale + "_size_zipped", "integer")),
				game_size = c.getResources().getInteger(getResource(c, locale + "_size", "integer"));
		//check available size
		double internal_size = AvailableSpaceHandler.getInternalAvailableSpaceInBytes()*1.0d, 
				external_size = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(c)*1.0d;
		if(sd && (external_size > game_size_zipped*1.1d)){//store in external dir if possible
			//create data dir in sd card
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
		        }
				File dir = new File(path);
				if(!dir.exists()) dir.mkdirs();
				return path;
			}catch(Exception e){}
		}
		if(internal_size > game_size_zipped*1.1d){
			path = "/data/data/" + c.getPackageName() + "/";
			File dir = new File(path);
			if(!dir.exists()) dir.mkdirs();
			return path;
		}
		return "";
	}
	
	/**
	 * True when a sound/<locale>/ folder exists externally or under /data/data/<package>. Only
	 * Chinese codes are shortened here, to zh; other codes are used whole, so en_US looks for
	 * sound/en_US/.
	 */
	public static boolean hasExtraSoundFile(Context c, String lang){
		String locale;
		if(lang.startsWith("zh")) locale = "zh";
		else locale = lang;
		
		String path = "";
		boolean found = false;
		//check sd card first
		String ext_state = Environment.getExternalStorageState();
		appendLog(ext_state + " hasExtraSoundFile " + ContextCompat.checkSelfPermission(c, "android.permission.WRITE_EXTERNAL_STORAGE"));
		if (Environment.MEDIA_MOUNTED.equals(ext_state)) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/sound/" + locale + "/";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/" + locale + "/";
		        }
				if(new File(path).exists()) found = true;
			}catch(Exception e){}
		}
		if(!found){
			path = "/data/data/" + c.getPackageName() + "/sound/" + locale + "/";
			if(new File(path).exists()) found = true;
		}
		return found;
	}
	
	/**
	 * Returns the sound folder for a language, preferring an existing external folder, then an
	 * existing internal one, and otherwise creating one through setSoundPath2. The code is cut at
	 * its first _ or -, so pt_BR and zh-Hant use pt and zh.
	 */
	public static String getExtraSoundFilePath(Context c, String lang){
		String locale;
		if(lang.contains("_")) locale = lang.substring(0, lang.indexOf("_"));
		else if(lang.contains("-")) locale = lang.substring(0, lang.indexOf("-"));
		else locale = lang;
		
		String path = "";
		//check sd card first
		String ext_state = Environment.getExternalStorageState();
		appendLog(ext_state + " getExtraSoundFilePath " + ContextCompat.checkSelfPermission(c, "android.permission.WRITE_EXTERNAL_STORAGE"));
		if (Environment.MEDIA_MOUNTED.equals(ext_state)) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/sound/" + locale + "/";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/" + locale + "/";
		        }
				if(new File(path).exists()) return path;
			}catch(Exception e){}
		}
		path = "/data/data/" + c.getPackageName() + "/sound/" + locale + "/";
		if(new File(path).exists()) return path;
		//otherwise create the sound path
		return setSoundPath2(c, locale);
	}
	
	/**
	 * Creates and returns the sound folder without checking free space. On mounted external
	 * storage it makes sound/<locale>/ there. Otherwise it makes only /data/data/<package>/sound/
	 * and returns the path with <locale>/ appended; dataInitialization then creates that last
	 * level with mkdir.
	 */
	public static String setSoundPath2(Context c, String lang){
		String locale;
		if(lang.contains("_")) locale = lang.substring(0, lang.indexOf("_"));
		else if(lang.contains("-")) locale = lang.substring(0, lang.indexOf("-"));
		else locale = lang;
		
		String path = "";
		//check sd card first
		String ext_state = Environment.getExternalStorageState();
		appendLog(ext_state + " setSoundPath " + ContextCompat.checkSelfPermission(c, "android.permission.WRITE_EXTERNAL_STORAGE"));
		if (Environment.MEDIA_MOUNTED.equals(ext_state)) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/sound/" + locale + "/";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/" + locale + "/";
		        }
				
				File dir = new File(path);
				if(!dir.exists()) dir.mkdirs();
				return path;
			}catch(Exception e){}
		}
		path = "/data/data/" + c.getPackageName() + "/sound/";
		File dir = new File(path);
		if(!dir.exists()) dir.mkdirs();
		return path + locale + "/";
	}
	
	/**
	 * Like setSoundPath2, but requires free space above 1.1 times the <locale>_size resource and
	 * shortens only Chinese codes. It creates the sound/ folder, not the locale folder, and
	 * returns sound/<locale>/. With no room anywhere, it shows msg_no_space with the required
	 * bytes in place of % and returns an empty string. The product is a double, so large values
	 * print in exponent form.
	 */
	public static String setSoundPath(Context c, String lang){
		String locale;
		if(lang.startsWith("zh")) locale = "zh";
		else locale = lang;
		
		String path;
		boolean sd = false;
		//check sd card first
		String ext_state = Environment.getExternalStorageState();
		appendLog(ext_state + " setSoundPath " + ContextCompat.checkSelfPermission(c, "android.permission.WRITE_EXTERNAL_STORAGE"));
		if (Environment.MEDIA_MOUNTED.equals(ext_state)) {
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/sound/" + locale + "/";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "");
		        }
				sd = true;
			}catch(Exception e){}
		}
		int sound_size = c.getResources().getInteger(getResource(c, locale + "_size", "integer"));
		double internal_size = AvailableSpaceHandler.getInternalAvailableSpaceInBytes()*1.0d, 
				external_size = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(c)*1.0d;
		if(sd && (external_size > sound_size*1.1d)){
			//create sound dir in sd card if possible
			try{
				path = Environment.getExternalStorageDirectory() + "/Android/data/" + c.getPackageName() + "/" + "sound" + "/";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = c.getExternalFilesDir(null).getPath().replace("/files", "") + "/sound/";
		        }
				File dir = new File(path);
				if(!dir.exists()) dir.mkdirs();
				return path + locale + "/";
			}catch(Exception e){}
		}
		if(internal_size > sound_size*1.1d){
			path = "/data/data/" + c.getPackageName() + "/sound/";
			File dir = new File(path);
			if(!dir.exists()) dir.mkdirs();
			return path + locale + "/";
		}
		Toast.makeText(c, c.getString(R.string.msg_no_space).replace("%", "" + sound_size*1.1d), Toast.LENGTH_SHORT).show();
		return "";
	} 
	
	/**
	 * Places the sound folder under a data path given by the caller, which must end with a
	 * separator. It creates <data_path>sound/ and returns <data_path>sound/<locale>/.
	 */
	public static String setSoundPath(Context c, String lang, String data_path){
		String locale;
		if(lang.startsWith("zh")) locale = "zh";
		else locale = lang;
		
		String path = data_path;
		File dir = new File(path + "sound/");
		if(!dir.exists()) dir.mkdirs();
		return path + "sound/" + locale + "/";
	}
	
	/**
	 * Case-insensitive membership test against array_language_extra.
	 */
	public static boolean isExtraLang(Context c, String lang){
		String[] list = c.getResources().getStringArray(R.array.array_language_extra);
		for(String l: list) if(l.equalsIgnoreCase(lang)) return true;
        return false;
    }
	
	/**
	 * Launches the dictionary app when it is installed, clearing activities above it in its task.
	 * Otherwise it offers to open the app's store page through openNewApp. All exceptions are
	 * ignored, and a null launch intent does nothing.
	 */
	public static void openDict(final Activity c, final String package_name){
		try{
        	if(isExist(package_name, c)){
        		sendTrackerEvent(c, "App Corner action", "Launch Dictionary App", Build.VERSION.RELEASE, 1);
        		Intent launchIntent = c.getPackageManager().getLaunchIntentForPackage(package_name);
        		if (launchIntent != null) {
        			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		    c.startActivity(launchIntent);
        		}
        	}else{
        		sendTrackerEvent(c, "App Corner action", "Go to App Store", Build.VERSION.RELEASE, 1);
        		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      			  	@Override
      			  	public void onClick(DialogInterface dialog, int id) {
      			  		dialog.cancel();
      			  		openNewApp(c, package_name);
      			  	}
      			};
        		DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
      			  	@Override
      			  	public void onClick(DialogInterface dialog, int id) {
      			  		dialog.cancel();
      			  	}
      			};
        		builder.setMessage(R.string.dict_msg);
      			builder.setPositiveButton(c.getString(R.string.dict_option_ok), listener);
      			builder.setNeutralButton(c.getString(R.string.dict_option_later), listener2);
      			AlertDialog alert = builder.create();
      			alert.setCancelable(true);
      			alert.show();
        	}
        }catch(Exception e){}
	}
	
	/**
	 * Opens the store page for package_name. If no app can handle the store link, the homepage
	 * opens instead. On API 18 and later that intent carries the custom-tabs session extra (a null
	 * binder) and a toolbar color, so a browser that supports custom tabs can show it as one.
	 * Bundle.putBinder needs API 18.
	 */
	public static void openNewApp(final Activity c, final String package_name){
		try{
			sendTrackerEvent(c, "Track rating", "Go to App Store New App", "", 1);
			c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(c.getString(R.string.market_link) + package_name)));
		} catch (Exception anfe) {
			final Intent customTabsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homePage));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Bundle extras = new Bundle();
				extras.putBinder("android.support.customtabs.extra.SESSION", null);
				customTabsIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", c.getResources().getColor(R.color.theme_color));
				customTabsIntent.putExtras(extras);
			}
			c.startActivity(customTabsIntent);
		}
	}
	
	/**
	 * Reads the update fields from getConfiguration's result map and may show one dialog. A
	 * new-app prompt appears when newAppUpdate is above 0 and appLink names a package that is not
	 * installed; otherwise an update prompt appears when appUpdate is above 0 and the installed
	 * version is older. Level 1 can be dismissed. Level 2 cannot, and its OK opens the store and
	 * finishes the activity with RESULT_OK and a close flag. Returns false only when a level 2
	 * dialog was set up. Non-numeric appUpdate, newAppUpdate or minOS values throw
	 * NumberFormatException out of the method.
	 */
	public static boolean checkUpdateInformation(final Activity c, HashMap<String, String> hm, boolean check_version){
		boolean success = true;
		boolean dialog_shown = false;
		//**** check app update ****
		//0: no update, 1: alert when opening app, 2: force to update
		int appUpdate = -1, newAppUpdate = -1, min_android_version = 0;
		String appLink = "";
		if(hm.containsKey("appUpdate")) appUpdate = Integer.parseInt(hm.get("appUpdate"));
		if(hm.containsKey("newAppUpdate")) newAppUpdate = Integer.parseInt(hm.get("newAppUpdate"));
		if(hm.containsKey("minOS")) min_android_version = Integer.parseInt(hm.get("minOS"));
		if(hm.containsKey("appLink")) appLink = hm.get("appLink");
		
		// Nothing is offered unless minOS is set above 0 and the device's API level reaches it.
		if(Build.VERSION.SDK_INT >= min_android_version && min_android_version > 0){
			if(newAppUpdate > 0 && appLink.length() > 0 && !isExist(appLink, c)){//there is new app, then open dialog to go to app store
				String message = hm.get("newAppMessage");
				final String pack = hm.get("appLink");
				
				// Without a newAppMessage from config, level 1 uses upgrade_alert and any other
				// level uses upgrade_alert_force.
				if(message == null){
					if(newAppUpdate == 1) message = c.getString(R.string.upgrade_alert);
					else message = c.getString(R.string.upgrade_alert_force);
				}
				try{
					AlertDialog.Builder builder = new AlertDialog.Builder(c);
					builder.setTitle(R.string.upgrade_title);
					if(newAppUpdate == 2){
						DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			      			  	@Override
			      			  	public void onClick(DialogInterface dialog, int id) {
			      			  		dialog.cancel();
			      			  		sendTrackerEvent(c, "Track rating", "Tap Download New App", "2", 1);
			      			  		openNewApp(c, pack);
			      			  		//close the activity with a result
									Intent intent = new Intent();
									c.setResult(Activity.RESULT_OK, intent);
									Bundle bundle = new Bundle();
									bundle.putBoolean("close", true);
									intent.putExtras(bundle);
									c.finish();
			      			  	}
			      			};
						builder.setMessage(message);
						builder.setNeutralButton(c.getString(R.string.ok), l);
						success = false;
					}else{
						DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			      			  	@Override
			      			  	public void onClick(DialogInterface dialog, int id) {
			      			  		dialog.cancel();
			      			  		sendTrackerEvent(c, "Track rating", "Tap Download New App", "1", 1);
			      			  		openNewApp(c, pack);
			      			  	}
			      			};
		      			DialogInterface.OnClickListener l2 = new DialogInterface.OnClickListener() {
			      			  	@Override
			      			  	public void onClick(DialogInterface dialog, int id) {
			      			  		sendTrackerEvent(c, "Track rating", "Cancel Download New App", "1", 1);
			      			  		dialog.cancel();
			      			  	}
			      			};
			      		builder.setMessage(message);
		      			builder.setPositiveButton(c.getString(R.string.ok), l);
		      			builder.setNeutralButton(c.getString(R.string.download_later), l2);
					}
					AlertDialog alert = builder.create();
					if(newAppUpdate == 2) alert.setCancelable(false);
					else{
						alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						    public void onDismiss(DialogInterface dialog) {
						    	sendTrackerEvent(c, "Track rating", "Cancel Download New App", "1", 1);
						    }
						});
					}
					dialog_shown = true;
					alert.show();
				}catch(Exception e){
					appendLog(e);
				}
			}else if(appUpdate > 0 && hm.containsKey("appUpdate")){
				//check app update (optional or mandatory)
				String curVersion = "";
				try {
	                PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
	                curVersion = pi.versionName;
	            }catch(Exception e){
	                appendLog(e);
	            }
				// An update prompt is considered only when the installed version name differs from
				// the config's version string.
				if(!curVersion.equals(hm.get("version")) && (appUpdate > 0 || check_version)){
					//an unknown current version counts as outdated
					boolean version_ok = false;
					if(!curVersion.equals("")){
						String[] version_cur_new = hm.get("version").split("\\.");
						String[] version_cur = curVersion.split("\\.");
						// Versions with different part counts are compared part by part, with
						// missing parts taken as 0: installed 2.1 against 2.1.1 finds 0 < 1 in the
						// third part and counts as outdated. With equal counts only the first
						// three parts are compared, so each version must then have at least three
						// numeric parts; 2.3.4 against 2.4.0 is outdated at the second part.
						if(version_cur_new.length != version_cur.length){
							version_ok = true;
							for(int i = 0;i < Math.max(version_cur_new.length,  version_cur.length); i++){
								int newVer = (i < version_cur_new.length)? Integer.parseInt(version_cur_new[i]): 0;
								int oldVer = (i < version_cur.length)? Integer.parseInt(version_cur[i]): 0;
								if(newVer > oldVer){
									version_ok = false;
									break;
								}else if(newVer < oldVer) break;
							}
						}else{
							if(Integer.parseInt(version_cur_new[0]) > Integer.parseInt(version_cur[0])
							|| Integer.parseInt(version_cur_new[0]) == Integer.parseInt(version_cur[0]) && Integer.parseInt(version_cur_new[1]) > Integer.parseInt(version_cur[1])
							|| Integer.parseInt(version_cur_new[0]) == Integer.parseInt(version_cur[0]) && Integer.parseInt(version_cur_new[1]) == Integer.parseInt(version_cur[1]) && Integer.parseInt(version_cur_new[2]) > Integer.parseInt(version_cur[2])) version_ok = false;
							else version_ok = true;
						}
					}
						
					if(!version_ok){
						String message = c.getString(R.string.update_alert).replace("$", hm.get("version"));
						try{
							AlertDialog.Builder builder = new AlertDialog.Builder(c);
							builder.setTitle(R.string.update_title);
							if(appUpdate == 2){
								success = false;
								DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
					      			  	@Override
					      			  	public void onClick(DialogInterface dialog, int id) {
					      			  		dialog.cancel();
					      			  		sendTrackerEvent(c, "Track rating", "Tap Update App", "2", 1);
					      			  		routeToAppStore2(c);
					      			  		//close the activity with a result
											Intent intent = new Intent();
											c.setResult(Activity.RESULT_OK, intent);
											Bundle bundle = new Bundle();
											bundle.putBoolean("close", true);
											intent.putExtras(bundle);
											c.finish();
					      			  	}
					      			};
								builder.setMessage(message);
								builder.setNeutralButton(c.getString(R.string.ok), l);
							}else{
								DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
					      			  	@Override
					      			  	public void onClick(DialogInterface dialog, int id) {
					      			  		dialog.cancel();
					      			  		sendTrackerEvent(c, "Track rating", "Tap Update App", "1", 1);
					      			  		routeToAppStore2(c);
					      			  	}
					      			};
				      			DialogInterface.OnClickListener l2 = new DialogInterface.OnClickListener() {
					      			  	@Override
					      			  	public void onClick(DialogInterface dialog, int id) {
					      			  		sendTrackerEvent(c, "Track rating", "Cancel Update App", "1", 1);
					      			  		dialog.cancel();
					      			  	}
					      			};
					      		builder.setMessage(message);
				      			builder.setPositiveButton(c.getString(R.string.ok), l);
				      			builder.setNeutralButton(c.getString(R.string.remind_later), l2);
							}
							AlertDialog alert = builder.create();
							if(appUpdate == 2) alert.setCancelable(false);
							else{
								alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
								    public void onDismiss(DialogInterface dialog) {
								    	sendTrackerEvent(c, "Track rating", "Cancel Update App", "1", 1);
								    }
								});
							}
							alert.show();
							dialog_shown = true;
						}catch(Exception e){
							appendLog(e);
						}
					}
				}
			}
		}
		//tell the user the app is up to date when no update dialog was shown
		if(!dialog_shown && check_version){
			// With check_version set and no update dialog shown, a dialog names the installed
			// version and says it is the latest.
			try{
				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				builder.setTitle(c.getString(R.string.version).replace("%", c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName));
				DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
	      			  	@Override
	      			  	public void onClick(DialogInterface dialog, int id) {
	      			  		dialog.cancel();
	      			  	}
				};
				builder.setMessage(c.getString(R.string.version_latest));
				builder.setNeutralButton(c.getString(R.string.ok), l);
				AlertDialog alert = builder.create();
				alert.show();
			}catch(Exception e){
				appendLog(e);
			}
		}
		return success;
	}

    /**
     * Downloads the remote config and reports to messageHandler: what 0 with obj as a map of the
     * version and update fields, -2 when offline or when the server does not answer 200, and -3 on
     * any exception. It does network I/O on the calling thread, so it must run off the main
     * thread. Apart from the offline case, it always ends by reloading fields through loadConfig
     * and fetching ad settings through getAdsConfiguration before posting.
     */
    public static void getConfiguration(Handler messageHandler, Activity a) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(a);
        Message message = new Message();
        Bundle data = new Bundle();
        boolean result = false;
        try {
            // Offline returns at once: fields are not reloaded and getAdsConfiguration is not
            // called.
            if (!checkConnection(a)) {
                message.what = -2;
                try {
                    sendTrackerEvent(a, "Get configuration", "Internet connection is required to get configuration.", a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName, 1);
                } catch (Exception ex) {
                }
                messageHandler.sendMessage(message);
                return;
            }

            // When the config link is unreachable, try it over HTTPS, then the mirror domain
            String link = a.getString(R.string.config_link);
            // Link choice, with each probe being a full GET by testSoundLink. The resource link
            // comes first; if it is not 200 and uses http, the https form is tried. If that still
            // fails, the resource link with primary and mirror hosts swapped is tried, which drops
            // the earlier https change; if that fails and uses http, its https form is tried. The
            // last candidate is used even when every probe failed.
            URL url = new URL(link);
            if(testSoundLink(a.getString(R.string.config_link)) != HttpURLConnection.HTTP_OK) {
                if(a.getString(R.string.config_link).startsWith("http://")) {
                    link = link.replace("http://", "https://");
                    url = new URL(link);
                }
            }

            if(testSoundLink(link) != HttpURLConnection.HTTP_OK) {
                if(a.getString(R.string.config_link).contains("appvendor.example/")) {
                    link = a.getString(R.string.config_link).replace("appvendor.example/", "appvendor-mirror.example/");
                    url = new URL(link);
                } else if(a.getString(R.string.config_link).contains("appvendor-mirror.example/")) {
                    link = a.getString(R.string.config_link).replace("appvendor-mirror.example/", "appvendor.example/");
                    url = new URL(link);
                }

                if(testSoundLink(link) != HttpURLConnection.HTTP_OK) {
                    if(link.startsWith("http://")) {
                        link = link.replace("http://", "https://");
                        url = new URL(link);
                    }
                }
            }

            HttpURLConnection urlConnection = null;
            if(link.startsWith("https://")) {
                urlConnection = (HttpsURLConnection)url.openConnection();
            } else {
                urlConnection = (HttpURLConnection)url.openConnection();
            }
            urlConnection.setReadTimeout(session_timeout);
            urlConnection.setConnectTimeout(socket_timeout);
            urlConnection.setRequestMethod("GET");
            // The agent becomes Mozilla/5.0 followed by the http.agent property from its first
            // bracket, so Dalvik/x (Linux; U; ...) turns into Mozilla/5.0 (Linux; U; ...).
            urlConnection.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                ArrayList<String> config = new ArrayList<String>();
                boolean isPass = false;
                // Lines starting with # and blank lines are skipped. verify lines are not kept,
                // and only verify=<this package name> lets the response be applied.
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("#") || line.trim().length() == 0) {
                        continue;
                    }
                    appendLog(line);
                    if (line.startsWith("verify=")) {
                        if (line.equals("verify=" + a.getPackageName())) {
                            isPass = true;
                        }
                        continue;
                    }
                    config.add(line);
                }

                String name = "", value = "";
                HashMap<String, String> values = new HashMap<String, String>();
                // A verified response first removes the known keys, so an entry the server no
                // longer sends falls back to its default in loadConfig. Each line is then split at
                // its first =. A line without = makes substring throw, which ends the loop with -3
                // after earlier lines have already been saved.
                if (isPass) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.remove("config");
                    editor.remove("dictLink");
                    editor.remove("twitPage");
                    editor.remove("twitAppPage");
                    editor.remove("fbPage");
                    editor.remove("fbAppPage");
                    editor.remove("homepage");
                    editor.remove("share");
                    editor.remove("policyLink");
                    editor.remove("instagramPage");
                    editor.remove("email");
                    editor.remove("nativeAdRange");
                    editor.remove("nativeAdLine");
                    editor.remove("nextAdProvider");
                    editor.remove("sessionTimeout");
                    editor.remove("socketTimeout");
                    editor.remove("nativeTimeout");
                    editor.remove("isFullTracker");
                    editor.remove("cacheDate");
                    editor.remove("cacheLife");
                    editor.remove("nativeAdLimit");
                    editor.remove("videoAdLimit");
                    editor.remove("newIAP");
                    editor.remove("recordSendThreshold");
                    editor.remove("ADMOB_NATIVE_ID");
                    editor.remove("FACEBOOK_NATIVE_ID");
                    editor.remove("FLURRY_NATIVE_ID");
                    editor.remove("ADMOB_STANDARD_ID");
                    editor.remove("ADMOB_INTERSTITIAL_ID");
                    editor.remove("ADMOB_REWARDED_VIDEO_ID");
                    editor.remove("MOPUB_NATIVE_ID");
                    editor.remove("FACEBOOK_NATIVE_RECTANGLE_ID");
                    editor.remove("FACEBOOK_NATIVE_BANNER_ID");
                    editor.remove("FLURRY_NATIVE_RECTANGLE_ID");
                    editor.remove("FLURRY_NATIVE_BANNER_ID");
                    editor.remove("ADMOB_NATIVE_RECTANGLE_ID");
                    editor.remove("ADMOB_NATIVE_BANNER_ID");
                    editor.remove("dictApp");
                    editor.remove("ADS_CONFIG_LINK");
                    editor.remove("isAskGDPR");
                    editor.commit();

                    for (String s : config) {
                        name = s.substring(0,s.indexOf("="));
                        value = s.substring(s.indexOf("=") + 1);;
                        // Version and update fields go only into the result map for
                        // checkUpdateInformation, not into preferences.
                        if (s.startsWith("version=")) {
                            values.put(name, value);
                            continue;
                        }
                        if (s.startsWith("minOS=")) {
                            values.put(name, value);
                            continue;
                        }
                        if (s.startsWith("appUpdate=")) {
                            values.put(name, value);
                            continue;
                        }
                        if (s.startsWith("appLink=")) {
                            values.put(name, value);
                            continue;
                        }
                        if (s.startsWith("newAppUpdate=")) {
                            values.put(name, value);
                            continue;
                        }
                        if (s.startsWith("newAppMessage=")) {
                            values.put(name, value);
                            continue;
                        }
                        if (s.startsWith("verify=")) {
                            values.put(name, value);
                            continue;
                        }
                        // Integer entries use parseInt, so a non-numeric value throws and ends the
                        // loop with -3. An empty value stores the matching default where one is
                        // given.
                        if (s.startsWith("nativeAdLine=")) {
                            appendLog(name + " " + value);
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                edit.putInt(name, Integer.parseInt(value));
                            } else {
                                edit.putInt(name, default_native_line_limit);
                            }
                            edit.commit();
                            continue;
                        }
                        if (s.startsWith("sessionTimeout=")) {
                            appendLog(name + " " + value);
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                // Timeouts arrive in seconds and are stored as whole milliseconds:
                                // 2.5 becomes 2500, and 0.0015 becomes 1.
                                edit.putInt(name, (int) (Float.parseFloat(value) * 1000));
                            } else {
                                edit.putInt(name, default_session_timeout);
                            }
                            edit.commit();
                            continue;
                        }
                        if (s.startsWith("socketTimeout=")) {
                            appendLog(name + " " + value);
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                edit.putInt(name, (int) (Float.parseFloat(value) * 1000));
                            } else {
                                edit.putInt(name, default_socket_timeout);
                            }
                            edit.commit();
                            continue;
                        }
                        if (s.startsWith("nativeTimeout=")) {
                            appendLog(name + " " + value);
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                edit.putInt(name, (int) (Float.parseFloat(value) * 1000));
                            } else {
                                edit.putInt(name, default_native_timeout);
                            }
                            edit.commit();
                            continue;
                        }
                        if (s.startsWith("cacheLife=")) {
                            appendLog(name + " " + value);
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                edit.putInt(name, Integer.parseInt(value));
                            } else {
                                edit.putInt(name, defaultCacheLifeTime);
                            }
                            edit.commit();
                            continue;
                        }
                        if (s.startsWith("nativeAdLimit=")) {
                            appendLog(name + " " + value);
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                edit.putInt(name, Integer.parseInt(value));
                            } else {
                                edit.putInt(name, defaultNativeAdLimit);
                            }
                            edit.commit();
                            continue;
                        }
                        if (s.startsWith("videoAdLimit=")) {
                            appendLog(name + " " + value);
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                edit.putInt(name, Integer.parseInt(value));
                            }
                            edit.commit();
                            continue;
                        }
                        if (s.startsWith("newIAP=")) {
                            appendLog(name + " " + value);
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                edit.putInt(name, Integer.parseInt(value));
                            }
                            edit.commit();
                            continue;
                        }
                        if (s.startsWith("recordSendThreshold=")) {
                            appendLog(name + " " + value);
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                edit.putInt(name, Integer.parseInt(value));
                            }
                            edit.commit();
                            continue;
                        }
                        if (s.startsWith("isFullTracker=")) {
                            appendLog(name + " " + value);
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                // isFullTracker is true for T in any case or for an empty value,
                                // and false for anything else. isAskGDPR below is false only for
                                // the exact value NO.
                                if(value.equalsIgnoreCase("T")) {
                                    edit.putBoolean(name, true);
                                } else {
                                    edit.putBoolean(name, false);
                                }
                            } else {
                                edit.putBoolean(name, true);
                            }
                            edit.commit();
                            continue;
                        }
                        if (s.startsWith("isAskGDPR=")) {
                            SharedPreferences.Editor edit = pref.edit();
                            if (value.length() > 0) {
                                if(value.equals("NO")) {
                                    edit.putBoolean(name, false);
                                } else {
                                    edit.putBoolean(name, true);
                                }
                            } else {
                                edit.putBoolean(name, true);
                            }
                            edit.commit();
                            continue;
                        }
                        // Any other line is stored as a string under its own name; this is how
                        // links, ad ids and the ads config link reach loadConfig.
                        appendLog(name + " " + value);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString(name, value);
                        edit.commit();
                    }
                }
                // The config flag is set after any 200 response, verified or not. An unverified
                // response leaves values empty and stores nothing else.
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("config", true);
                editor.commit();

                message.obj = values;
                message.what = 0;
                result = true;
            } else {
                message.what = -2;
            }
        } catch (Exception e) {
            appendLog(e);
            message.what = -3;
            try {
                sendTrackerEvent(a, "Get configuration", "Unable to get the configuration", a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName, 1);
            } catch (Exception ex) {
            }
        }

        if (result) {
            try {
                if (isFullTracker) {
                    sendTrackerEvent(a, "Get configuration", "Get configuration successfully", a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName, 1);
                }
            } catch (Exception ex) {
            }
        } else if (message.what == -2) {
            try {
                sendTrackerEvent(a, "Get configuration", "Internet connection is required to get configuration.", a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName, 1);
            } catch (Exception ex) {
            }
        }

        // loadConfig runs before getAdsConfiguration, so the ad range and provider fetched there
        // reach the fields only at a later loadConfig. getAdsConfiguration itself already uses the
        // newly loaded ads_config_link and timeouts.
        loadConfig(a);
        getAdsConfiguration(a);
        message.setData(data);
        messageHandler.sendMessage(message);
        return;
    }

    /**
     * Returns an upper-case country code from the SIM, else from the network on non-CDMA phones,
     * else from the default Locale. Codes of 1 to 3 characters are accepted, so a SIM code vn
     * gives VN. The network code is skipped on CDMA, where it is unreliable, and any exception
     * keeps the locale's country.
     */
    public static String getLocation(Context c) {
        String country = Locale.getDefault().getCountry();
        try {
            TelephonyManager tm = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = tm.getSimCountryIso();
            if(countryCode != null && countryCode.length() <= 3 && countryCode.length() > 0) {
                country = countryCode.toUpperCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = tm.getNetworkCountryIso();
                if (countryCode != null && countryCode.length() <= 3 && countryCode.length() > 0) {
                    country = countryCode.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }
    
    /**
     * Fetches ad settings and stores NATIVE_AD_RANGE and NEXT_AD_PROVIDER. The query adds
     * platform, package, size, the country from getLocation, and tablet=true or tablet=false.
     * Returns 0 when a verified response was applied, and -1 for any other outcome, exceptions
     * included.
     */
    public static int getAdsConfiguration(Activity a) {
        try {
            String link = ads_config_link;
            link += "?device_type=android&app_bundle=" + a.getPackageName() + "&size=3&country_code=" + getLocation(a);
            if(isLargeScreen(a)) {
                link += "&tablet=true";
            } else {
                link += "&tablet=false";
            }

            // A failed probe swaps the primary and mirror hosts once; there is no https retry
            // here.
            if(testSoundLink(link) != HttpURLConnection.HTTP_OK) {
                if(ads_config_link.contains("appvendor.example/")) {
                    link = link.replace("appvendor.example/", "appvendor-mirror.example/");
                } else if(ads_config_link.contains("appvendor-mirror.example/")) {
                    link = link.replace("appvendor-mirror.example/", "appvendor.example/");
                }
            }

            URL url = new URL(link);
            
            HttpURLConnection urlConnection = null;
            if(link.startsWith("https://")) {
                urlConnection = (HttpsURLConnection)url.openConnection();
            } else {
                urlConnection = (HttpURLConnection)url.openConnection();
            }
				
            urlConnection.setReadTimeout(session_timeout);
            urlConnection.setConnectTimeout(socket_timeout);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
            
            int responseCode = urlConnection.getResponseCode();
            appendLog(link + " " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(a);
                SharedPreferences.Editor editor = pref.edit();
                // The two keys are removed as soon as the server answers 200, before verification.
                // An unverified answer therefore still clears them, and loadConfig then uses the
                // camel-case keys or the resources.
                editor.remove("NATIVE_AD_RANGE");
                editor.remove("NEXT_AD_PROVIDER");
                editor.commit();

                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                ArrayList<String> config = new ArrayList<String>();
                boolean isPass = false;
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("#") || line.trim().length() == 0) {
                        continue;
                    }
                    appendLog(line);
                    // Verification here uses the upper-case VERIFY=, while getConfiguration uses
                    // verify=.
                    if (line.startsWith("VERIFY=")) {
                        if (line.equals("VERIFY=" + a.getPackageName())) {
                            isPass = true;
                        }
                        continue;
                    }
                    config.add(line);
                }
                 
                String name = "", value = "";
                if (isPass) {
                    for (String s : config) {
                        name = s.substring(0, s.indexOf("="));
                        value = s.substring(s.indexOf("=") + 1);
                        appendLog(name + " " + value);

                        // Only these two names are stored; other lines in the response are
                        // ignored.
                        if (s.startsWith("NATIVE_AD_RANGE=")) {
                            String oldValue = pref.getString("NATIVE_AD_RANGE", "");
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putString("NATIVE_AD_RANGE", value);
                            edit.commit();
                        } else if (s.startsWith("NEXT_AD_PROVIDER=")) {
                            String oldValue = pref.getString("NEXT_AD_PROVIDER", "");
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putString("NEXT_AD_PROVIDER", value);
                            edit.commit();
                        }
                    }
                    in.close();
                    urlConnection.getInputStream().close();
                    urlConnection.disconnect();
                    return 0;
                } else {
                    in.close();
                    urlConnection.getInputStream().close();
                    urlConnection.disconnect();
                    return -1;
                } 
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Logs a Firebase Analytics event named event with category, action and label parameters.
     * Errors from analytics are ignored, but a must be non-null, because the log line after the
     * try calls a.getClass().
     */
    public static void sendTrackerEvent(Activity a, String category, String action, String label) {
        try {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label);

            FirebaseAnalytics tracker = FirebaseAnalytics.getInstance(a);
            tracker.logEvent("event", params);
        } catch (Exception e) {
        }
        appendLog(a.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);
    }

    /**
     * Same event with an extra long value parameter.
     */
    public static void sendTrackerEvent(Activity a, String category, String action, String label, long value) {
        try {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label);
            params.putLong("value", value);

            FirebaseAnalytics tracker = FirebaseAnalytics.getInstance(a);
            tracker.logEvent("event", params);
        } catch (Exception e) {
        }
        appendLog(a.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label + "|" + value);
    }

    public static void slideInTransition(Context c) {
        slideInTransition(c, false);
    }

    public static void slideOutTransition(Context c) {
        slideOutTransition(c, false);
    }

    /**
     * c must be an Activity. overridePendingTransition affects only the transition started by the
     * startActivity or finish just before it, so it belongs right after one of those.
     */
    public static void slideInTransition(Context c, boolean isVertical) {
        if(isVertical) {
            ((Activity) c).overridePendingTransition(R.anim.page_slide_in_top, R.anim.page_fade_back);
        } else {
            ((Activity) c).overridePendingTransition(R.anim.page_slide_in_left, R.anim.page_fade_back);
        }
    }

    public static void slideOutTransition(Context c, boolean isVertical) {
        if(isVertical) {
            ((Activity) c).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_bottom);
        } else {
            ((Activity) c).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_right);
        }
    }

    /**
     * Shows img in iv tinted with normal_color; when click is true, the tint switches to
     * click_color while the image is pressed. From API 21 a mutated copy of the drawable is used
     * and a color filter on the ImageView does the tinting. Earlier versions scale large bitmaps
     * down and tint with DrawableCompat, using color_list as the pressed-state list. Any failure
     * falls back to the untinted resource.
     */
    public static void setTint(final Context c, final ImageView iv,
                               int img, int color_list, final int normal_color,
                               final int click_color, final boolean click) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Calling mutate on a fresh copy keeps the tint from spreading to other users of
                // the same drawable, which share its constant state.
                Drawable drawable = ContextCompat.getDrawable(c, img).getConstantState().newDrawable().mutate();
                iv.setImageDrawable(drawable);
                if (click) {
                    iv.setColorFilter(c.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);
                    iv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // UP and CANCEL restore the normal tint, and every other action shows
                            // the click tint. Returning false lets click handling go on.
                            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                final ImageView view = (ImageView) v;
                                view.clearColorFilter();
                                view.setColorFilter(c.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);
                            } else {
                                final ImageView view = (ImageView) v;
                                view.clearColorFilter();
                                view.setColorFilter(c.getResources().getColor(click_color), PorterDuff.Mode.SRC_IN);
                            }
                            return false;
                        }
                    });

                    ((View) iv.getParent()).setOnTouchListener(new View.OnTouchListener() {
                        // Touches on the parent are forwarded, so pressing anywhere on it also
                        // tints the icon; iv must have a View parent.
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // We'll then dispatch the event to the imageview so that its onTouchListener will receive it
                            iv.dispatchTouchEvent(event);
                            return false;
                        }
                    });
                } else {
                    iv.clearColorFilter();
                    iv.setColorFilter(c.getResources().getColor(normal_color));
                }
            } else {
                Drawable drawable = null;
                try {
                    drawable = ContextCompat.getDrawable(c, img);
                } catch (Exception e) {
                    // AppCompatDrawableManager is the fallback loader when ContextCompat cannot
                    // load the resource.
                    drawable = AppCompatDrawableManager.get().getDrawable(c, img);
                }
                if (drawable != null) {
                    drawable = drawable.getConstantState().newDrawable().mutate();
                    try {
                        Bitmap b1 = ((BitmapDrawable) drawable).getBitmap();
                        float scaleWidth = c.getResources().getDimension(R.dimen.native_ads_icon_size2);
                        float scaleHeight = scaleWidth;
                        // Only drawables wider or taller than native_ads_icon_size2 are scaled, to
                        // that width with the aspect ratio kept: 96 by 48 with a size of 48 gives
                        // ratio 0.5 and 48 by 24. Non-bitmap drawables fail the cast; the
                        // exception is ignored and the drawable is used as is.
                        if (drawable.getIntrinsicWidth() > c.getResources().getDimension(R.dimen.native_ads_icon_size2)
                                || drawable.getIntrinsicHeight() > c.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
                            final float ratio = 1.0f * scaleWidth / drawable.getIntrinsicWidth();
                            scaleHeight = Math.round(drawable.getIntrinsicHeight() * ratio);
                            Bitmap bMapScaled = Bitmap.createScaledBitmap(b1, (int) scaleWidth, (int) scaleHeight, false);
                            drawable = new BitmapDrawable(c.getResources(), bMapScaled);
                        }
                    } catch (Exception e) {
                    }
                    if (drawable != null) {
                        Drawable icon = DrawableCompat.wrap(drawable);
                        if (click) {
                            DrawableCompat.setTintList(icon, c.getResources().getColorStateList(color_list));
                        } else {
                            DrawableCompat.setTint(icon, c.getResources().getColor(normal_color));
                        }
                        iv.setImageDrawable(icon);
                    } else {
                        iv.setImageResource(img);
                    }
                } else {
                    iv.setImageResource(img);
                }
            }
        } catch (Exception e) {
            iv.setImageResource(img);
        }
    }

    /**
     * Same behavior for a Drawable argument, without the catch-all fallback. Before API 21, img
     * must have a constant state, and iv must have a View parent when click is true.
     */
    public static void setTint(final Context c, final ImageView iv,
                               Drawable img, int color_list, final int normal_color,
                               final int click_color, final boolean click) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv.setImageDrawable(img);
            if (click) {
                iv.setColorFilter(c.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);
                iv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            final ImageView view = (ImageView) v;
                            view.clearColorFilter();
                            view.setColorFilter(c.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);
                        } else {
                            final ImageView view = (ImageView) v;
                            view.clearColorFilter();
                            view.setColorFilter(c.getResources().getColor(click_color), PorterDuff.Mode.SRC_IN);
                        }
                        return false;
                    }
                });

                ((View) iv.getParent()).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // We'll then dispatch the event to the imageview so that its onTouchListener will receive it
                        iv.dispatchTouchEvent(event);
                        return false;
                    }
                });
            } else {
                iv.clearColorFilter();
                iv.setColorFilter(c.getResources().getColor(normal_color));
            }
        } else {
            Drawable drawable = img.getConstantState().newDrawable().mutate();
            try {
                Bitmap b1 = ((BitmapDrawable) drawable).getBitmap();
                float scaleWidth = c.getResources().getDimension(R.dimen.native_ads_icon_size2);
                float scaleHeight = scaleWidth;
                if (drawable.getIntrinsicWidth() > c.getResources().getDimension(R.dimen.native_ads_icon_size2)
                        || drawable.getIntrinsicHeight() > c.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
                    final float ratio = 1.0f * scaleWidth / drawable.getIntrinsicWidth();
                    scaleHeight = Math.round(drawable.getIntrinsicHeight() * ratio);
                    Bitmap bMapScaled = Bitmap.createScaledBitmap(b1, (int) scaleWidth, (int) scaleHeight, false);
                    drawable = new BitmapDrawable(c.getResources(), bMapScaled);
                }
            } catch (Exception e) {
            }
            if (drawable != null) {
                Drawable icon = DrawableCompat.wrap(drawable);
                if (click) {
                    DrawableCompat.setTintList(icon, c.getResources().getColorStateList(color_list));
                } else {
                    DrawableCompat.setTint(icon, c.getResources().getColor(normal_color));
                }
                iv.setImageDrawable(icon);
            }
        }
    }


    public static void shareItem(Activity c, String subject, String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // EXTRA_TEXT is text followed by the share link, and subject becomes EXTRA_SUBJECT.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + getShareLink2(c));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // On API 24 and later the read grant lets the receiving app open the content Uri from
        // getIconFile. setFlags replaces any flags already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // getIconFile can return null, in which case the stream extra is null and only the text is
        // shared.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, SharedClass.getIconFile(c));
        c.startActivity(Intent.createChooser(sharingIntent, c.getResources().getString(R.string.share)));
    }

    /**
     * Stored show_card flag, false when never set.
     */
    public static boolean getShowCard(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean("show_card", false);
    }

    public static void setShowCard(Context c, boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("show_card", value);
        editor.commit();
    }

    /**
     * Deletes the files ending in _2.wav or _3.wav from extra_path and leaves other sounds.
     * extra_path must have been set by dataInitialization, because new File(null) throws before
     * the try.
     */
    public static void clearAllProcessedSoundFiles() {
        File directory = new File(extra_path);
        try {
            if (directory.exists() && directory.isDirectory()) {
                final File[] files = directory.listFiles();

                for (File f : files) {
                    if (f.isFile() && f.exists()) {
                        if (f.getName().endsWith("_2.wav")) {
                            f.delete();
                        }
                        if (f.getName().endsWith("_3.wav")) {
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Deletes the .wav files directly in folder, not in its subfolders. A missing folder does
     * nothing, and a null listFiles result is caught.
     */
    public static void clearAllSoundFiles(String folder) {
        try {
            File directory = new File(folder);
            if (directory.exists() && directory.isDirectory()) {
                final File[] files = directory.listFiles();

                for (File f : files) {
                    if (f.isFile() && f.exists() && f.getName().endsWith(".wav")) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Deletes every plain file directly in folder; subfolders such as the record folder remain.
     * dataInitialization uses it when sound_version increases.
     */
    public static void clearAllSoundFiles2(String folder) {
        File directory = new File(folder);
        try {
            if (directory.exists() && directory.isDirectory()) {
                final File[] files = directory.listFiles();

                for (File f : files) {
                    if (f.isFile() && f.exists()) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Exact codes only: en and en_US, de, fr, it, ja, zh_Hans and zh_Hant. Other English variants,
     * such as en_GB, return false.
     */
    public static boolean hasGenderVoice(String sourceLanguage) {
        if (sourceLanguage.equals("en_US") || sourceLanguage.equals("en")) {
            return true;
        } else if (sourceLanguage.equals("de")) {
            return true;
        } else if (sourceLanguage.equals("fr")) {
            return true;
        } else if (sourceLanguage.equals("it")) {
            return true;
        } else if (sourceLanguage.equals("ja")) {
            return true;
        } else if (sourceLanguage.equals("zh_Hans")) {
            return true;
        } else if (sourceLanguage.equals("zh_Hant")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for de and ja.
     */
    public static boolean hasGender(String sourceLanguage) {
        if (sourceLanguage.equals("de")) {
            return true;
        } else if (sourceLanguage.equals("ja")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Persists the voice type under voice_type, which getPreferences reads with the default m.
     */
    public static void setVoiceType(Context c, String type) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("voice_type", type);
        editor.commit();
        voice_type = type;
    }

    /**
     * Drawable that paints a bitmap inside a rounded rectangle inset by a margin, darkened toward
     * its edges by an oval vignette. The bitmap is drawn through a shader at its own size from 0,0
     * and clamped beyond its edges, so it has to match the bounds to fill them.
     */
    static class StreamDrawable extends Drawable {
        private static final boolean USE_VIGNETTE = true;
        private final RectF mRect = new RectF();
        private final BitmapShader mBitmapShader;
        private final Paint mPaint;
        private final float mCornerRadius;
        private final int mMargin;


        StreamDrawable(Bitmap bitmap, float cornerRadius, int margin) {
            mCornerRadius = cornerRadius;
            mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setShader(mBitmapShader);
            mMargin = margin;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The rect uses only the bounds' width and height, so it sits relative to 0,0 whatever
            // bounds.left and bounds.top are. Example: 200 by 100 bounds with a margin of 10 give
            // 10,10 to 190,90.
            mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height()
                    - mMargin);

            if (USE_VIGNETTE) {
                // The gradient stays transparent out to 70 percent of the radius, then darkens to
                // half-transparent black at the edge. Its y is centerY / 0.7, and the local matrix
                // scales y by 0.7, so the center lands back on centerY and the circle becomes an
                // oval. For the rect above that gives center 100,50 with a radius of 130 across
                // and 91 down.
                RadialGradient vignette = new RadialGradient(
                        mRect.centerX(), mRect.centerY() * 1.0f / 0.7f, mRect.centerX() * 1.3f,
                        new int[]{
                                0, 0, 0x7f000000
                        }, new float[]{0.0f, 0.7f, 1.0f},
                        Shader.TileMode.CLAMP);

                Matrix oval = new Matrix();
                oval.setScale(1.0f, 0.7f);
                vignette.setLocalMatrix(oval);

                // SRC_OVER composes the vignette over the bitmap. This replaces the plain bitmap
                // shader set in the constructor.
                mPaint.setShader(
                        new ComposeShader(mBitmapShader, vignette, PorterDuff.Mode.SRC_OVER));
            }
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
        }

        /**
         * Reported as translucent because the area outside the rounded rect is left clear.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            mPaint.setColorFilter(cf);
        }
    }

    /**
     * showRewardAds reads mContext and halves its chance only when this is an Activity on a large
     * screen.
     */
    public static void setContext(Context c) {
        mContext = c;
    }

    /**
     * Performs a GET on link and returns its HTTP status, or -1 for an empty link or any failure.
     * It uses the shared read and connect timeouts and blocks the calling thread; the config
     * fetches use it to probe links before the real request.
     */
    public static int testSoundLink(String link) {
        int rc = -1;
        if (link.length() == 0) {
            return rc;
        }
        HttpsURLConnection urlConnectionS;
        HttpURLConnection urlConnection;
        // The https prefix selects the HttpsURLConnection cast; any other scheme uses
        // HttpURLConnection.
        if (link.startsWith("https")) {
            try {
                urlConnectionS = (HttpsURLConnection) new URL(link).openConnection();
                urlConnectionS.setReadTimeout(session_timeout);
                urlConnectionS.setConnectTimeout(socket_timeout);
                urlConnectionS.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                urlConnectionS.setRequestMethod("GET");

                urlConnectionS.connect();

                rc = urlConnectionS.getResponseCode();
                urlConnectionS.disconnect();
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        } else {
            try {
                urlConnection = (HttpURLConnection) new URL(link).openConnection();
                urlConnection.setReadTimeout(session_timeout);
                urlConnection.setConnectTimeout(socket_timeout);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                rc = urlConnection.getResponseCode();
                urlConnection.disconnect();
            } catch (Exception e) {
                appendLog(e);
            }
        }
        return rc;
    }

    /**
     * While dialog_show_count is above 0, counts it down by one and stores it, so the stored value
     * stops at 0: 2 becomes 1, then 0. At 0 or below it sets -1 in memory only.
     */
    public static void updateDialogShowCount(Context c) {
        if (dialog_show_count > 0) {
            dialog_show_count = dialog_show_count - 1;

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("dialog_show_count", dialog_show_count);
            editor.commit();
        } else {
            dialog_show_count = -1;
        }
    }

    /**
     * True when app_name is installed with a versionCode of at least ver: installed 120 against
     * 125 gives false, and 125 gives true. A package that is not installed gives false.
     */
    public static boolean isUpdate(String app_name, int ver, Context c) {
        boolean isUpdate = false;
        PackageManager pm = c.getPackageManager();
        PackageInfo info;
        String app_ver;
        int app_ver_code;
        try {
            info = pm.getPackageInfo(
                    app_name,
                    PackageManager.GET_ACTIVITIES);
            app_ver = info.versionName;
            app_ver_code = info.versionCode;
            appendLog("isUpdate " + app_ver_code + " " + ver);
            if (app_ver_code < ver) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            appendLog(e);
        } catch (Exception e) {
            appendLog(e);
        }
        return isUpdate;
    }

    /**
     * The body is empty, so every appendLog call in this class, including those through the
     * Exception overload, produces no output.
     */
    public static void appendLog(String text) {
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type; passing that 0 to Resources
     * then throws NotFoundException.
     */
    public static int getResource(Context context, String resourceName, String whichResource) {
        return context.getResources().getIdentifier(resourceName, whichResource, context.getPackageName());
    }

    public static void loadAdMobBanner(Activity activity, LinearLayout ll) {
        loadAdMobBanner(activity, ll, ll.getWidth());
    }

    public static void loadAdMobBanner(Activity activity, LinearLayout ll, int width) {
        if (pro)
            return;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        ConnectivityManager connectivtyManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivtyManager.getAllNetworkInfo();

        boolean connected = false;
        for (NetworkInfo anInfo : info) {
            if (anInfo.isConnected()) {
                connected = true;
                break;
            }
        }


    }

    /**
     * Renders the full stack trace to a string before passing it to appendLog(String).
     */
    public static void appendLog(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        appendLog(sw.toString());
    }

    /**
     * Sets up shared state for a screen. context must be an Activity, because loadConfig and
     * setAdsParemeter receive it cast. Steps that depend on earlier ones: phrase data before the
     * suggestion list, extra_path before its folders, and loadConfig before setAdsParemeter.
     */
    public static void dataInitialization(Context context) {
        pro_id = context.getResources().getString(R.string.pro_name);
        getPreferences(context);
        // Phrase data and the suggestion list are built once per process, and later calls reuse
        // them.
        if (phrasebean == null) {
            loadDataXML(context);
        }

        extra_path = getExtraSoundFilePath(context, getLearnLanguageSetting(context));
        File f = new File(extra_path);
        // getExtraSoundFilePath can return a path whose last level does not exist yet (the
        // internal case of setSoundPath2), and this mkdir creates it. extra_path ends with /, so
        // appending record_folder gives .../record/.
        if (!f.exists())
            f.mkdir();

        f = new File(extra_path + record_folder);
        if (!f.exists())
            f.mkdir();

        if (suggestionList == null) {
            generateSuggestTermList(getLearnLanguageSetting(context), getPreferredLanguageSetting(context), context);
        }


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lastVersion = preferences.getString("version", "");

        try {
            String curVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The stored version string is rewritten whenever it differs from the installed
            // versionName.
            if (lastVersion.equals("") || !lastVersion.equals(curVersion)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("version", curVersion);
                editor.commit();

            }
        } catch (Exception ignored) {
        }

        // Resource defaults are set first. loadConfig then replaces them with stored values, and
        // falls back to these same resources when a stored value is empty.
        native_ad_range = context.getString(R.string.native_seed);
        native_ad_provider = context.getString(R.string.native_provider);
        loadConfig((Activity) context);
        int ver = preferences.getInt(SOUND_VERSION, 0);
        // Raising the constant sound_version deletes every file in the sound folder once per
        // device; the new version is then stored so the deletion does not repeat.
        if (sound_version > ver) {
            clearAllSoundFiles2(extra_path);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(SOUND_VERSION, sound_version);
            editor.commit();
            appendLog("cleared sound");
        }
        setAdsParemeter(context);
    }

    /**
     * Chooses the purchase model and the dialog countdown. Without pro, a threshold of 100 or 0
     * forces model 1 or 0 and stores it on every run. For other thresholds, a model stored earlier
     * is reused; on a first run a draw from 0 to 99 below the threshold picks model 1, the choice
     * is stored, and an event logs which model was chosen. Example: threshold 30 and draw 17 give
     * model 1.
     */
    public static void setAdsParemeter(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!pro) {
            if (iap_control_threshold == 100) {
                iap_type = 1;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(IAP_TYPE, iap_type);
                editor.commit();
            } else if (iap_control_threshold == 0) {
                iap_type = 0;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(IAP_TYPE, iap_type);
                editor.commit();
            } else if (!preferences.contains(IAP_TYPE)) {
                if ((new Random().nextInt(100)) < SharedClass.iap_control_threshold) {
                    iap_type = 1;

                } else {
                    iap_type = 0;
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(IAP_TYPE, iap_type);
                editor.commit();

                if (iap_type == 1) {
                    sendTrackerEvent((Activity) context, "New model", "Select new model", "", 1L);
                } else {
                    sendTrackerEvent((Activity) context, "Current model", "Select current model", "", 1L);
                }
            } else {
                iap_type = preferences.getInt(IAP_TYPE, 0);
            }

            //force small screen model in tablet with api < 18
            if (isLargeScreen((Activity) context) && Build.VERSION.SDK_INT < 18) {
                // Set in memory only; the stored iapType is left as it was.
                iap_type = 0;
            }

            if (iap_type == 1) {
                // The countdown starts from the stored DIALOG_SHOW_COUNT, or from
                // defaultDialogShowCount (2) when none was stored.
                dialog_show_count = preferences.getInt(DIALOG_SHOW_COUNT, defaultDialogShowCount);
                if (dialog_show_count == 0)
                    dialog_show_count = -1;
            } else {
                dialog_show_count = -1;

            }
        } else {
            dialog_show_count = -1;

        }
    }

}
