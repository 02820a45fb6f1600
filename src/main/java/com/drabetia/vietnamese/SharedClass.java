package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Random;

public class SharedClass {
    /**
     * The standard PCM WAV header is 44 bytes long.
     */
    public static final int HEADER_WAV = 44;
    public static final int HEADER_MP3 = 32;
    public static final String ONLINE_SOUND_LINK = "ttsLink";
    public static final String ONLINE_SOUND_LINK2 = "ttsLink2";
    public static final String ONLINE_TRANSLATE_LINK = "translate";
    public static final String ONLINE_TRANSLATE_LINK2 = "translate2";
    public static final String CACHE_LIFE = "cacheLife";
    public static final String CACHE_DATE = "cacheDate";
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
    public static String ads_config_link = "";
    public static boolean pending = false;
    public static boolean isAskGDPR = true;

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

    public static final String DIALOG_SHOW_COUNT = "dialog_show_count";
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
    public static final int PURCHASE_DIALOG = 400;
    public static final int PURCHASE_DIALOG2 = 1000;
    public static final int PURCHASE_RESULT = 300;
    public static final int RATE_NOW = 200;
    public static final String REWARDED = "rewarded";
    public static final int SEARCH = 600;
    public static final int SETTINGS = 700;
    public static final String SOUND_VERSION = "sound_version";
    public static final int SUGGESTION = 800;
    public static final String TAP_COUNT = "tap_count";
    public static final String TRANSLATE_KEY = "translate_key";

    public static boolean app_opening;
    public static boolean auto_play = true;
    public static BillingController biller;
    public static int btn_circle_width = 5;
    public static int cacheLimit = 1000;
    public static String click_scenario_str;
    public static ArrayList<String> clicked_scenario;
    public static int col_no = 3;
    public static Activity currentActivity;
    public static int defaultCacheLifeTime = 180;
    public static int defaultDialogShowCount = 2;
    public static int defaultNativeAdLimit = 100;
    public static String default_country;
    public static String default_lang;
    public static int default_native_line_limit = 4;
    public static int default_native_timeout = 5000;
    public static int default_record_send_threshold = 2;
    public static int default_session_timeout = 4000;
    public static int default_socket_timeout = 1000;
    /**
     * setAdsParemeter replaces this with -1 unless iap_type is 1 and the stored count is not 0.
     */
    public static int dialog_show_count = 2;
    public static final String expansion_filename = "main.27.com.drabetia.phrasebook.obb";
    public static Bundle fb_params;
    public static boolean feedback_send;
    public static boolean first_load;
    public static int font_size_index = 1;
    public static boolean get_default_lang;
    public static boolean has_close_action;
    public static boolean has_splash_screen;
    public static DataHelper helper;
    public static boolean hide_row;
    public static int iap_control_threshold;
    public static int iap_type;
    public static boolean internal;
    public static int interstital_wait_time = 1000;
    public static int interstitial_adview_time = 15000;
    public static String learn_lang = "zh_Hant";
    public static int like_app;
    public static boolean long_press;
    public static int max_menu_item = 7;
    public static int max_scenario_click = 4;
    public static int max_search_no = Integer.MAX_VALUE;
    public static int native_ad_limit = 100;
    public static String onlineSoundLink;
    public static String onlineSoundLink2;
    public static String onlineTranslateLink;
    public static String onlineTranslateLink2;
    public static String package_name = "";
    public static boolean parent_control;
    public static PhraseBean phrasebean;
    public static String preferred_lang = "en";
    public static boolean pro = true;
    public static String pro_id = "";
    public static String public_key = "";
    public static boolean rated;
    public static String record_filename = "record.3gp";
    public static String record_filename2 = "record.mp4";
    public static String record_folder = "record/";
    public static int record_second = 7;
    public static int record_send_threshold = 2;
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
    public static float sound_speed = 1.0F;
    public static int sound_speed_index = 2;
    public static final int sound_version = 2;
    public static Term suggest_term;
    public static ArrayList<String> suggestionList;
    public static boolean support_billing;
    public static int tap_count;
    public static int translateLimit = 100;
    public static String translate_key;
    public static int user_type = -1;
    public static int version_major;
    public static String voice_key;
    /**
     * With the default sound_speed_index of 2 the speed value is 0.0F; slow_ratio's -20.0F equals
     * index 0.
     */
    public static float[] sound_speed_values = {-20.0F, -15.0F, 0.0F, 10.0F, 20.0F};
    /**
     * The default font_size_index of 1 selects 1.0F, the unscaled size.
     */
    public static float[] font_size_values = {0.9F, 1.0F, 1.1F, 1.3F};
    public static boolean has_config_info = false;
    public static boolean isFullTracker = true;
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
    public static boolean from_google = false;
    public static String install_source = "";

    // Marks a product as paid or refunded in the local database
    public static Handler updateDB_timeHandler = new Handler() {
        // This handler is built in a static initializer with the no-argument Handler constructor,
        // so it binds to the Looper of the thread that first loads SharedClass. That thread must
        // have a Looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String id = data.getString("id");
            String action = data.getString("action");
            // Messages with no action, or arriving before helper is set, are dropped. Actions
            // other than paid and refunded are ignored.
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

    public static int getResource(Context context, String resourceName, String whichResource) {
        // getIdentifier returns 0 when no resource matches the name and type.
        return context.getResources().getIdentifier(resourceName, whichResource, context.getPackageName());
    }

    public static void loadAdMobBanner(Activity activity, LinearLayout ll) {
        // getWidth returns 0 until the layout has been measured, so calling this before layout
        // passes a width of 0.
        loadAdMobBanner(activity, ll, ll.getWidth());
    }

    public static void loadAdMobBanner(Activity activity, LinearLayout ll, int width) {
        // pro starts as true, so nothing past this line runs unless pro is cleared first.
        if (pro)
            return;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        ConnectivityManager connectivtyManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivtyManager.getAllNetworkInfo();

        boolean connected = false;
        // The loop stops at the first connected network.
        for (NetworkInfo anInfo : info) {
            if (anInfo.isConnected()) {
                connected = true;
                break;
            }
        }


    }

    public static void appendLog(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The full stack trace, including causes, is printed into a string so it goes through the
        // same log path as plain messages.
        e.printStackTrace(pw);

        appendLog(sw.toString());
    }

    public static void dataInitialization(Context context) {
        pro_id = context.getResources().getString(R.string.pro_name);
        getPreferences(context);
        // The phrase data and the suggestion list are loaded once per process; later calls keep
        // the existing static copies.
        if (phrasebean == null) {
            loadDataXML(context);
        }

        extra_path = getExtraSoundFilePath(context, getLearnLanguageSetting(context));
        File f = new File(extra_path);
        if (!f.exists())
            f.mkdir();

        // mkdir creates a single level, so the sound folder above must be created first. The path
        // is joined by plain concatenation, so extra_path needs a trailing separator for record/
        // to land inside it. A failed mkdir is not reported.
        f = new File(extra_path + record_folder);
        if (!f.exists())
            f.mkdir();

        if (suggestionList == null) {
            generateSuggestTermList(getLearnLanguageSetting(context), getPreferredLanguageSetting(context), context);
        }


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lastVersion = preferences.getString("version", "");

        // Any failure reading package info is swallowed and only skips the version update.
        try {
            String curVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Writes the current version name only when it differs from the stored one; commit
            // writes synchronously.
            if (lastVersion.equals("") || !lastVersion.equals(curVersion)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("version", curVersion);
                editor.commit();

            }
        } catch (Exception ignored) {
        }

        native_ad_range = context.getString(R.string.native_seed);
        native_ad_provider = context.getString(R.string.native_provider);
        // Because of this cast, dataInitialization only works with an Activity despite its Context
        // parameter; any other Context throws ClassCastException.
        loadConfig((Activity) context);
        // With the default of 0, a first install clears the sound folder once. Raising
        // sound_version clears cached sounds again on the next start, and storing the new number
        // keeps that to a single time.
        int ver = preferences.getInt(SOUND_VERSION, 0);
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
     * The context is cast to Activity for tracking and the screen check, so callers must pass an
     * Activity. iap_control_threshold must already hold its final value, because it decides the
     * saved group.
     */
    public static void setAdsParemeter(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!pro) {
            // Thresholds 100 and 0 override and rewrite any stored assignment, so every user gets
            // type 1 or type 0 regardless of an earlier random draw.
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
                // nextInt(100) returns 0 to 99, so a threshold of 30 puts about 30 of every 100
                // new users in type 1. The result is saved, so each user keeps the same group on
                // later launches.
                if ((new Random().nextInt(100)) < SharedClass.iap_control_threshold) {
                    iap_type = 1;

                } else {
                    iap_type = 0;
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(IAP_TYPE, iap_type);
                editor.commit();

                // The tracker event fires only on the random first assignment, never for forced
                // thresholds or reused stored values.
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
                // This override comes after the value is saved, so the stored IAP_TYPE can still
                // be 1 while the in-memory value is 0.
                iap_type = 0;
            }

            if (iap_type == 1) {
                dialog_show_count = preferences.getInt(DIALOG_SHOW_COUNT, defaultDialogShowCount);
                // A stored count of 0 becomes -1, the same value used for type 0 and for pro
                // users.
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
