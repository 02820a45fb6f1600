package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SharedClass {
    static public DataHelper helper;
    static public boolean show_phonetic;

    static public boolean auto_play = true;
    static public boolean parent_control = false;
    static public boolean rated = false;
    static public int like_app = 0;
    static public boolean feedback_send = false;
    static public boolean pro = true;
    static public int version_major;
    static public String voice_type = "m";

    static public int font_size_index = 1;
    static public float sound_speed = 1.0f;
    static public int sound_speed_index = 2;
    static public boolean hide_row = false;
    static public boolean long_press = false;
    static public float sound_speed_values[] = new float[]{-20.0f, -15.0f, 0.0f, 10.0f, 20.0f};

    static public void getPreferences(Context cc) {
        SharedPreferences _preference = PreferenceManager.getDefaultSharedPreferences(cc);
        // Below Android M the stored "speed" is never read, so sound_speed_index keeps its current
        // value (2 on a fresh process).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sound_speed_index = _preference.getInt("speed", 2);
        }

        font_size_index = _preference.getInt("font_size", 1);
        auto_play = _preference.getBoolean("auto_play", true);
        parent_control = _preference.getBoolean("parent_control", false);
        boolean upgrated = false;

        if (helper != null)
            upgrated = helper.getUpgraded();

        // An upgrade reported by helper clears the rating state. These setters commit before
        // rated, like_app and feedback_send are reread further down, so the reread picks up the
        // cleared values.
        if (upgrated == true) {
            setRated(cc, false);
            setLikeApp(cc, 0);
            setFeedback(cc, false);
        }

        // Needs sound_speed_index in 0..4, or the lookup throws. The default index 2 gives a speed
        // of 0.0f.
        sound_speed = sound_speed_values[sound_speed_index];
        show_phonetic = _preference.getBoolean("show_phonetic", true);

        version_major = _preference.getInt("version_major", 0);

        int fInstalledMajor = 0;
        try {
            // Takes the part of versionName before the first dot, e.g. "3.2.1" gives 3. A
            // non-numeric first part throws NumberFormatException, which skips the whole block
            // below and leaves the stored major as it was.
            fInstalledMajor = Integer.valueOf(cc.getPackageManager().getPackageInfo(cc.getPackageName(), 0).versionName.split("\\.")[0]);
            // A stored 0 means no major was ever saved. The block runs on first launch and again
            // only when the installed major is higher than the saved one, so the device and
            // settings events go out once per major version.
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
                // Keeps the maker name from appearing twice when the model string already begins
                // with it.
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

        // Read after the possible resets above so the fields match what was just committed.
        rated = _preference.getBoolean("rated", false);
        like_app = _preference.getInt("like_app", 0);
        feedback_send = _preference.getBoolean("feedback_send", false);
        // These two are set here and ignore whatever setHideRowPreference and
        // setLongPressPreference stored.
        hide_row = false;
        long_press = true;
        appendLog("get Map " + long_press + " " + hide_row + " " + pro);

        // The key must match the one written in setMaxClickScenario. With no stored value this
        // loads -1, which replaces the field's initial 4.
        max_scenario_click = _preference.getInt("max_scearnio", -1);
        tap_count = _preference.getInt("tap_count", 0);
        voice_type = _preference.getString("voice_type", "m");
    }

    static public String getPreferredLanguageSetting(Context cc) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        Locale defaultLocale = Locale.getDefault();
        String default_lang;

        String preferred_lang = await_preference.getString("preferred_lang", "");
        // An empty string means no preferred language was ever saved. A language is then derived
        // from the system locale and persisted, so later calls take the else branch.
        if (preferred_lang.equals("") == true) {
            default_lang = "ja";

            // The order of these tests matters. Specific regions ("zh_HK", "en_GB", "es_ES") are
            // checked before their bare prefixes, or the broader test would catch them first.
            if (defaultLocale.toString().startsWith("fr")) {
                default_lang = "fr";
            } else if (defaultLocale.toString().startsWith("zh_HK") == true) {
                // Locale.getScript exists only from Lollipop. Older devices in zh_HK always get
                // traditional Chinese.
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
                default_lang = cc.getString(R.string.default_preferred_lang);
            }


            // When the learned language has no reading support, the preferred language may not be
            // the same language or family. For example, a learn language of "en_US" and a derived
            // "en_GB" fall back to default_preferred_lang.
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

            setPreferredLanguage(cc, default_lang);
        } else {
            // The bare codes "es" and "en" are returned as "es_ES" and "en_US" without rewriting
            // the stored value.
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

    static public String getLearnLanguageSetting(Context cc) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        String default_lang = getPreferredLanguageSetting(cc);

        // When both languages are in the Spanish or English family, the preferred variant wins.
        // For example, preferred "es_LA" with a default learn language of "es_ES" returns "es_LA".
        if (default_lang.startsWith("es") && cc.getString(R.string.default_learn_lang).startsWith("es")) {
            return default_lang;
        } else if (default_lang.startsWith("en") && cc.getString(R.string.default_learn_lang).startsWith("en")) {
            return default_lang;
        }
        return cc.getString(R.string.default_learn_lang);
    }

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

    static public ArrayList<String> getPreferredLanguageList(Context cc) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        String list = await_preference.getString("preferred_lang_list", "");
        // No saved list: start from the resource array, drop the learned language's family when it
        // has no reading support, and move the current preferred language to the front.
        if (list == null || list.equals("")) {
            String[] preferred_langs = cc.getResources().getStringArray(R.array.array_preferred_language);
            ArrayList<String> preferred_langlist = new ArrayList<String>(Arrays.asList(preferred_langs));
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
            String existing_preferred_lang = getPreferredLanguageSetting(cc);
            // The current preferred language can be absent from the list after the removal above,
            // in which case the order is left as is.
            if (preferred_langlist.contains(existing_preferred_lang)) {
                preferred_langlist.remove(existing_preferred_lang);
                preferred_langlist.add(0, existing_preferred_lang);
            }
            return preferred_langlist;

        }

        String[] preferred_langs = list.split("\\|");

        ArrayList<String> preferred_langlist = new ArrayList<String>(Arrays.asList(preferred_langs));
        // A saved list shorter than 32 entries is topped up from a default array chosen by its
        // length. Fewer than 19 uses _19, exactly 19 uses _20, 20–21 uses _22, and 22–31 uses _32.
        // For example, a 20-entry list merges array_preferred_language_22.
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
        // Normalisation runs after the merge, so the merge above still sees the bare codes.
        for (int i = 0; i < preferred_langlist.size(); i++) {
            if (preferred_langlist.get(i).equals("es"))
                preferred_langlist.set(i, "es_ES");
            else if (preferred_langlist.get(i).equals("en"))
                preferred_langlist.set(i, "en_US");
        }
        String learn_lang = getLearnLanguageSetting(cc);
        if (hasReading(learn_lang) == false) {
            // ArrayList.remove(Object) drops only the first match. The contains check before each
            // add keeps every code to one entry.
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

    static public void setPreferredLanguageList(Context cc, ArrayList<String> langlist) {
        // An empty list is ignored and the previously saved list stays.
        if (langlist.size() == 0)
            return;

        // Entries are joined with "|", e.g. ["ja","fr"] becomes "ja|fr". An entry containing "|"
        // would split into two on reading.
        String list = langlist.get(0);
        for (int i = 1; i < langlist.size(); i++) {
            list += "|" + langlist.get(i);
        }
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putString("preferred_lang_list", list);
        editor.commit();
    }

    static public ArrayList<String> getLearnLanguagelist(Context cc) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(cc);
        String list = await_preference.getString("learn_lang_list", "");
        String[] learn_langs;
        // No saved list falls back to the full resource array.
        if (list == null || list.equals("")) {
            learn_langs = cc.getResources().getStringArray(R.array.array_language);
        } else {
            learn_langs = list.split("\\|");
            String[] extra_learn_langs = cc.getResources().getStringArray(R.array.array_language_extra);
            // Extras missing from the saved list (compared case-insensitively) are appended to the
            // returned list only. The stored string is not updated here.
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

    static public void setLearnLanguageList(Context cc, ArrayList<String> langlist) {
        // An empty list is ignored and the previously saved list stays.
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

    static public int tap_count;

    static public void addClickedScenario(Context c, String scenario) {
        // The count is committed on every call, and the rating dialogs report it with each event.
        tap_count++;

        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putInt("tap_count", tap_count);
        editor.commit();
    }

    static public int max_scenario_click = 4;

    static public void setMaxClickScenario(Context c, int scenario) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        // The key must stay identical to the one read in getPreferences.
        editor.putInt("max_scearnio", scenario);
        editor.commit();
        max_scenario_click = scenario;
    }

    static public void setLikeApp(Context c, int e) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putInt("like_app", e);
        editor.commit();
        like_app = e;

    }

    static public void setFeedback(Context c, boolean e) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("feedback_send", e);
        editor.commit();
        feedback_send = e;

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

    static public void setParentControl(Context c, boolean something) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("parent_control", something);
        editor.commit();
        parent_control = something;
    }

    /**
     * Used both by the rating dialogs and by the reset paths in getPreferences.
     */
    static public void setRated(Context c, boolean rate) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("rated", rate);
        editor.commit();
        rated = rate;
    }

    static public void setSoundSpeedPreference(Context c, int index) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putInt("speed", index);
        editor.commit();
        sound_speed_index = index;
        // The index is committed before the lookup and must be in 0..4. For example, 3 gives
        // 10.0f.
        sound_speed = sound_speed_values[sound_speed_index];
    }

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

    static public void setHideRowPreference(Context c, boolean index) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("hide_row", index);
        // Turning rows off forces auto_play on in the same commit, so both values land together.
        if (index == true && auto_play == false) {
            editor.putBoolean("auto_play", true);
            auto_play = true;
        }
        editor.commit();
        hide_row = index;
    }

    static public void setLongPressPreference(Context c, boolean index) {
        SharedPreferences await_preference = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = await_preference.edit();
        editor.putBoolean("long_press", index);
        editor.commit();
        long_press = index;
    }

    static public void clearBackStack(FragmentManager manager) {
        // the entry count shrinks with every pop, so take it once up front
        int count = manager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            manager.popBackStackImmediate();
        }
    }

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
     * Works like isLargeScreen, with R.layout.large2. Any failure to inflate counts as not extra
     * large.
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
        // Square and undefined orientations both count as not landscape.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false;
    }

    /**
     * The three buttons record the user's answer. "No" stores like_app -1 and marks feedback as
     * sent before the feedback dialog opens. "Yes" stores like_app 1 and clears rated until the
     * user actually picks rate now. "Not sure" changes no stored state.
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
     * type 1 calls onBackPressed after either button. Any other value, including the 0 from the
     * one-argument form, leaves the activity in place.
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
                // This is the only place shown where rated becomes true. It is committed before
                // leaving for the store.
                setRated(a, true);
                routeToAppStore(a);
                if (type == 1)
                    a.onBackPressed();
            }
        });
        dlg.create().show();
    }

}
