package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;

public class SharedClass {
    public static String dictLink = "";

    public static String shareLink = "";

    public static String feedback_email = "";

    public static String appLink = "";

    public static String dict_app = "";

    /**
     * showRewardAds casts this to Activity when it is not null.
     */
    public static Context mContext = null;

    /**
     * Percentage cap applied in showNativeAds, where 100 leaves the tiers unchanged.
     */
    public static int native_ad_limit = 100;

    /**
     * Percentage cap applied in showRewardAds.
     */
    public static int reward_ad_limit = 00;

    /**
     * Drives the ad-chance tiers in showRewardAds and showNativeAds, where values of 0 or below
     * mean no ad.
     */
    public static int tap_count = 0;

    public static String default_country;

    public static String default_lang;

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
                // This drops "/files" from the app-specific external directory, so the icon sits
                // one level up, e.g. ".../Android/data/<package>/files" becomes
                // ".../Android/data/<package>". String.replace removes every "/files" in the path,
                // not only the last one.
                icon_path = "" + c.getExternalFilesDir(null).getPath().replace("/files", "");
            }

            File f = new File(icon_path + "/" + name);

            appendLog("icon path " + icon_path);

            // A copy whose length is not exactly 20256 bytes is deleted and copied again from
            // assets. A later size change to the bundled logo.png must update this number, or the
            // file is recopied on every call.
            if (f.exists() && f.length() != 20256) {
                f.delete();
            }

            if (!f.exists()) {

                File dir = f.getParentFile();
                // mkdir creates only the last path element, and its result is ignored. If the copy
                // below then fails, the method returns null.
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
     * Exception terms are keyed by lang2 as given, and exception sounds by lang with any "zh..."
     * code folded to "zh", e.g. "zh_Hant" and raw "abc" check "zh_abc".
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
     * True when either language's title is blank after trimming.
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
     * True when the term or its translation is blank after trimming.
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
     * Null or empty input gives "". Only the first character is changed, and the rest is kept as
     * is.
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

    public static void sendFeedback(Context c) {

        // "$2" is replaced before "$1", so a "$1" inside app_name2 or vi_name would also be
        // replaced by the feedback text.
        String subject = c.getString(R.string.feedback_email).replace("$2", c.getString(R.string.app_name2) + " (" + c.getString(R.string.vi_name) + ")")
                .replace("$1", c.getString(R.string.feedback));

        sendFeedback(c, subject);
    }

    public static void sendFeedback(Context c, String subject) {
        try {

            String s1 = Build.MANUFACTURER;
            String s2 = Build.MODEL;
            String model = "";
            // Avoids repeating the maker, e.g. maker "abc" with model "abc 1" gives "Abc 1", while
            // model "X1" gives "Abc X1". The prefix test is case-sensitive.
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

            // default_lang and default_country are reported as they are, and print "null" if never
            // set.
            message = message + "\n" + "Device language: " + default_lang;

            message = message + "\n" + "ISO Country Code: " + default_country;

            message = message + "\n\n";

            // ACTION_SENDTO with a bare "mailto:" limits the chooser to email apps. If none is
            // installed, the exception is caught and only printed.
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
        // The first 72 bytes of the raw resource are skipped and not played. The output format is
        // fixed at 16-bit stereo PCM, whatever the file contains.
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
            // The loop is bounded by the full resource length including the header, but it
            // normally ends when read returns -1. Only the first 1024 bytes of audiodata are ever
            // used per read.
            for (int i = 0; i < numread; i += bytes_read) {
                readsize = 1024;
                bytes_read = in.read(audiodata, 0, readsize);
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

    public static String getShareLink(Context j) {

        // A market_link2 ending in "=" is treated as a query prefix and gets the package name
        // appended.
        if (j.getString(R.string.market_link2).endsWith("="))
            return j.getString(R.string.market_link2)
                + j.getPackageName();
        else
            return j.getString(R.string.market_link2);
    }

    public static String getShareLink2(Context j) {

        return shareLink;
    }

    public static String getAppLink(Context j) {

        // A non-empty appLink overrides the market_link built from the package name.
        if (appLink.length() > 0) {
            return appLink;
        }

        return j.getString(R.string.market_link)
                + j.getPackageName();
    }

    public static void routeToAppStore(Activity j) {
        try {
            j.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getAppLink(j))),200);
        } catch (Exception e) {
            // The fallback runs only if the first launch throws, and it is not guarded itself, so
            // a second failure propagates to the caller. Request code 200 is what the Activity
            // sees in onActivityResult.
            j.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getShareLink(j))),200);
        }
    }

    public static void routeToAppStore2(Activity j) {
        try {
            j.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getAppLink(j))));
        } catch (Exception e) {
            j.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getShareLink(j))));
        }
    }

    /**
     * The first matching prefix of lang wins, so "en_US" matches "en". Only "en" looks at lang2,
     * falling back to eng_dict for an unlisted lang2. Any unlisted lang returns "".
     */
    public static String getDictionaryPackage(String lang, String lang2, Context j) {
        String package_name = "";

        if (lang.startsWith("it")) {
            package_name = j.getString(R.string.ei_dict);
        } else if (lang.startsWith("ja")) {
            package_name = j.getString(R.string.ej_dict);
        } else if (lang.startsWith("ko")) {
            package_name = j.getString(R.string.ek_dict);
        } else if (lang.startsWith("es")) {
            package_name = j.getString(R.string.es_dict);
        } else if (lang.startsWith("en")) {

            package_name = j.getString(R.string.eng_dict);

            if (lang2.startsWith("zh")) {
                package_name = j.getString(R.string.ec_dict);
            } else if (lang2.startsWith("de")) {
                package_name = j.getString(R.string.eg_dict);
            } else if (lang2.startsWith("fr")) {
                package_name = j.getString(R.string.ef_dict);
            } else if (lang2.startsWith("el")) {
                package_name = j.getString(R.string.ee_dict);
            } else if (lang2.startsWith("nl")) {
                package_name = j.getString(R.string.en_dict);
            } else if (lang2.startsWith("tr")) {
                package_name = j.getString(R.string.et_dict);
            } else if (lang2.startsWith("ru")) {
                package_name = j.getString(R.string.er_dict);
            } else if (lang2.startsWith("pt")) {
                package_name = j.getString(R.string.ep_dict);
            } else if (lang2.startsWith("ja")) {
                package_name = j.getString(R.string.ej_dict);
            } else if (lang2.startsWith("ko")) {
                package_name = j.getString(R.string.ek_dict);
            } else if (lang2.startsWith("es")) {
                package_name = j.getString(R.string.es_dict);
            } else if (lang2.startsWith("it")) {
                package_name = j.getString(R.string.ei_dict);
            } else if (lang2.startsWith("ar")) {
                package_name = j.getString(R.string.ea_dict);
            }

        } else if (lang.startsWith("de")) {
            package_name = j.getString(R.string.eg_dict);

        } else if (lang.startsWith("fr")) {
            package_name = j.getString(R.string.ef_dict);

        } else if (lang.startsWith("zh")) {
            package_name = j.getString(R.string.ec_dict);

            if (lang2.startsWith("en")) {
                package_name = j.getString(R.string.ec_dict);
            }

        } else if (lang.startsWith("nl")) {
            package_name = j.getString(R.string.en_dict);

        } else if (lang.startsWith("ru")) {
            package_name = j.getString(R.string.er_dict);

        } else if (lang.startsWith("tr")) {
            package_name = j.getString(R.string.et_dict);

        } else if (lang.startsWith("pt")) {
            package_name = j.getString(R.string.ep_dict);

        } else if (lang.startsWith("el")) {
            package_name = j.getString(R.string.ee_dict);

        } else if (lang.startsWith("ar")) {
            package_name = j.getString(R.string.ea_dict);

        } else if (lang.startsWith("hi")) {
            package_name = j.getString(R.string.ehi_dict);

        } else if (lang.startsWith("id")) {
            package_name = j.getString(R.string.eid_dict);

        } else if (lang.startsWith("vi")) {
            package_name = j.getString(R.string.evi_dict);

        } else if (lang.startsWith("th")) {
            package_name = j.getString(R.string.eth_dict);

        }


        return package_name;

    }

    /**
     * lang and lang2 are not used here. A non-empty dict_app wins, otherwise ec_dict is returned.
     */
    public static String getOpenDictionaryPackage(String lang, String lang2, Context j)
    {
        String package_name = "";

        if (dict_app != null && dict_app.length() > 0) {
            package_name = dict_app;
        }
        else {
            package_name = j.getString(R.string.ec_dict);
        }

        return package_name;
    }

    public static String getDictionaryPackageLink(String lang, String lang2, Context j) {
        String package_name = "";

        // A non-empty dictLink overrides every language choice below.
        if (dictLink != null && dictLink.length() > 0) {
            package_name = dictLink;
        }
        else if (lang.startsWith("it")) {
            package_name = j.getString(R.string.ei_dict_link);
        } else if (lang.startsWith("ja")) {
            package_name = j.getString(R.string.ej_dict_link);
        } else if (lang.startsWith("ko")) {
            package_name = j.getString(R.string.ek_dict_link);
        } else if (lang.startsWith("es")) {
            package_name = j.getString(R.string.es_dict_link);
        } else if (lang.startsWith("en")) {

            package_name = j.getString(R.string.eng_dict_link);

            if (lang2.startsWith("zh")) {
                package_name = j.getString(R.string.ec_dict_link);
            } else if (lang2.startsWith("de")) {
                package_name = j.getString(R.string.eg_dict_link);
            } else if (lang2.startsWith("fr")) {
                package_name = j.getString(R.string.ef_dict_link);
            } else if (lang2.startsWith("el")) {
                package_name = j.getString(R.string.ee_dict_link);
            } else if (lang2.startsWith("nl")) {
                package_name = j.getString(R.string.en_dict_link);
            } else if (lang2.startsWith("tr")) {
                package_name = j.getString(R.string.et_dict_link);
            } else if (lang2.startsWith("ru")) {
                package_name = j.getString(R.string.er_dict_link);
            } else if (lang2.startsWith("pt")) {
                package_name = j.getString(R.string.ep_dict_link);
            } else if (lang2.startsWith("ja")) {
                package_name = j.getString(R.string.ej_dict_link);
            } else if (lang2.startsWith("ko")) {
                package_name = j.getString(R.string.ek_dict_link);
            } else if (lang2.startsWith("es")) {
                package_name = j.getString(R.string.es_dict_link);
            } else if (lang2.startsWith("it")) {
                package_name = j.getString(R.string.ei_dict_link);
            } else if (lang2.startsWith("ar")) {
                package_name = j.getString(R.string.ea_dict_link);
            }

        } else if (lang.startsWith("de")) {
            package_name = j.getString(R.string.eg_dict_link);
            if (lang2.startsWith("zh")) {
                package_name = j.getString(R.string.gc_dict_link);
            }
        } else if (lang.startsWith("fr")) {
            package_name = j.getString(R.string.ef_dict_link);
            if (lang2.startsWith("zh")) {
                package_name = j.getString(R.string.fc_dict_link);
            }
        } else if (lang.startsWith("zh")) {
            package_name = j.getString(R.string.ec_dict_link);

            if (lang2.startsWith("en")) {
                package_name = j.getString(R.string.ec_dict_link);
            }
            else if (lang2.startsWith("fr")) {
                package_name = j.getString(R.string.fc_dict_link);
            }
            else if (lang2.startsWith("de")) {
                package_name = j.getString(R.string.gc_dict_link);
            }
        } else if (lang.startsWith("nl")) {
            package_name = j.getString(R.string.en_dict_link);

        } else if (lang.startsWith("ru")) {
            package_name = j.getString(R.string.er_dict_link);

        } else if (lang.startsWith("tr")) {
            package_name = j.getString(R.string.et_dict_link);

        } else if (lang.startsWith("pt")) {
            package_name = j.getString(R.string.ep_dict_link);

        } else if (lang.startsWith("el")) {
            package_name = j.getString(R.string.ee_dict_link);

        } else if (lang.startsWith("ar")) {
            package_name = j.getString(R.string.ea_dict_link);

        } else if (lang.startsWith("hi")) {
            package_name = j.getString(R.string.ehi_dict_link);

        } else if (lang.startsWith("id")) {
            package_name = j.getString(R.string.eid_dict_link);

        } else if (lang.startsWith("vi")) {
            package_name = j.getString(R.string.evi_dict_link);

        } else if (lang.startsWith("th")) {
            package_name = j.getString(R.string.eth_dict_link);

        }

        return package_name;
    }

    public static boolean hasReading(String lang) {

        // Codes must match exactly, so "ja_JP" or "ko_KR" returns false.
        return lang.equals("en") || lang.equals("en_US") || lang.equals("en_GB") || lang.equals("en_UK") ||
               lang.equals("zh-Hant") || lang.equals("zh_Hant") || lang.equals("zh-Hans") || lang.equals("zh_Hans") ||
               lang.equals("ja") || lang.equals("ko") ||
               lang.equals("ru") || lang.equals("el") ||
               lang.equals("ar") || lang.equals("th") || lang.equals("hi");
    }

    /**
     * Below API 21, false only for the five listed codes. From API 21 on, true only for the four
     * Chinese script codes.
     */
    public static boolean setTypeface(String lang) {
        if (Build.VERSION.SDK_INT < 21) {
            if (lang.equals("el") || lang.equals("ar") || lang.equals("vi")|| lang.equals("tr") || lang.equals("ru")) {
                return false;
            }
        }
        else if (Build.VERSION.SDK_INT >= 21) {
            if (!lang.equals("zh-Hant") && !lang.equals("zh_Hant") && !lang.equals("zh-Hans") && !lang.equals("zh_Hans"))
                return false;
        }
        return true;
    }

    public static boolean showSearchAds() {
        // Returns true for about half of the calls.
        Random r = new Random();
        double seed = r.nextDouble();
        appendLog("seed=" + seed);
        return seed >= 0.5;
    }

    /**
     * Chance rises in steps of 10 per two taps, from 0% at tap_count <= 0 to 70% above 12 taps.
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
            // On a large screen the tier is halved, e.g. 70 becomes 35. If mContext is not an
            // Activity, the cast throws, the empty catch swallows it, and the full tier is used.
            if (SharedClass.mContext != null && isLargeScreen((Activity)SharedClass.mContext)) {
                shown_freq = shown_freq / 2;
            }
        } catch (Exception e) {

        }

        // The tier is capped at reward_ad_limit, so a limit of 0 makes this method return false
        // every time.
        if (shown_freq > reward_ad_limit) {
            shown_freq = reward_ad_limit;
        }

        Random randomnum = new Random();
        // nextInt(100) gives 0..99, so shown_freq acts as a percentage. A tier of 10 returns true
        // for 10 of the 100 possible values, and 100 or more returns true always.
        double seed = randomnum.nextInt(100);
        appendLog("seed=" + seed);

        return seed < shown_freq;
    }

    /**
     * Same scheme as showRewardAds, with steeper tiers reaching 100% above 10 taps, no
     * large-screen halving, and a cap at native_ad_limit.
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
     * Returns true for about three calls in four.
     */
    public static boolean showAds() {
        Random r = new Random();
        double seed = r.nextDouble();
        appendLog("seed=" + seed);
        return seed >= 0.25;
    }

    /**
     * True only while the current time falls inside a fixed window, both ends inclusive.
     * MILLISECOND is not set, so both bounds keep the current millisecond.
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

    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as not connected.
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds an ad unit name from both language settings, e.g. learn "zh_Hant" and preferred
     * "en_US" give prefix + "bvl_zht_en_phrase_android".
     */
    public static String getAdsId(Context j) {
        String prefix = j.getString(R.string.ads_prefix);
        String page = "phrase";
        String lang1 = getLearnLanguageSetting(j);
        String lang2 = getPreferredLanguageSetting(j);

        // Only the underscore forms map to "zht"/"zhs". "zh-Hant" loses its suffix below and
        // becomes plain "zh".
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
     * Checks app-specific external storage first, then the internal package directory. In each
     * place, a picture whose length differs from the "<lang>_size_zipped" integer resource is
     * deleted, so a stale or partial file is never reported as present.
     */
    public static boolean hasZipFile(Context j, String language) {

        if (language.startsWith("zh")) {
            language = "zh";
        }

        String pic_name = language + "_pic.jpg";
        int size_zipped = j.getResources().getInteger(SharedClass.getResource(j, language + "_size_zipped", "integer"));

        String path = "";

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {

            // Any failure on external storage, such as getExternalFilesDir returning null, is
            // swallowed and the internal directory is tried next.
            try {

                path = Environment
                        .getExternalStorageDirectory()
                        + "/Android/data/"
                        + j.getPackageName() + "/";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = j.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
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

        path = "/data/data/" + j.getPackageName() + "/";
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
     * Same lookup as hasZipFile, but a mismatched file is left in place. Returns the directory
     * with a trailing separator, or "" when no matching file exists.
     */
    public static String getZipFile(Context j, String language) {

        if (language.startsWith("zh")) {
            language = "zh";
        }

        String pic_name = language + "_pic.jpg";
        int size_zipped = j.getResources().getInteger(SharedClass.getResource(j, language + "_size_zipped", "integer"));

        String path = "";

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {

            try {

                path = Environment
                        .getExternalStorageDirectory()
                        + "/Android/data/"
                        + j.getPackageName() + "/";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = j.getExternalFilesDir(null).getPath().replace("/files", "") + "/";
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

        path = "/data/data/" + j.getPackageName() + "/";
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
}
