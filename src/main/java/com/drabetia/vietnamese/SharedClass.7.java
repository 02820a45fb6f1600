package com.drabetia.vietnamese;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {
    public static boolean isFullTracker = true;
    public static int default_socket_timeout = 1000,
                        default_session_timeout = 4000,
                        default_native_timeout = 5000,
                        socket_timeout = default_socket_timeout,
                        session_timeout = default_session_timeout,
                        defaultCacheLifeTime = 180,
                        default_native_line_limit = 4,
                        defaultNativeAdLimit = 100;


    public static String ads_config_link = "";
    public static void getConfiguration(Handler messageHandler, Activity a) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(a);
        Message message = new Message();
        Bundle msg = new Bundle();
        boolean result = false;
        try {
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
            urlConnection.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                ArrayList<String> config = new ArrayList<String>();
                boolean isPass = false;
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
                        appendLog(name + " " + value);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString(name, value);
                        edit.commit();
                    }
                }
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

        loadConfig(a);
        getAdsConfiguration(a);
        message.setData(msg);
        messageHandler.sendMessage(message);
        return;
    }

    public static String getLocation(Context c) {
        String locale = Locale.getDefault().getCountry();
        try {
            TelephonyManager tm = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = tm.getSimCountryIso();
            if(countryCode != null && countryCode.length() <= 3 && countryCode.length() > 0) {
                locale = countryCode.toUpperCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = tm.getNetworkCountryIso();
                if (countryCode != null && countryCode.length() <= 3 && countryCode.length() > 0) {
                    locale = countryCode.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }
    
    public static int getAdsConfiguration(Activity a) {
        try {
            String link = "";

            link = ads_config_link;
            link += "?device_type=android&app_bundle=" + a.getPackageName() + "&size=3&country_code=" + getLocation(a);
            if(isLargeScreen(a)) {
                link += "&tablet=true";
            } else {
                link += "&tablet=false";
            }

            if(testSoundLink(link) != HttpURLConnection.HTTP_OK) {
                if(ads_config_link.contains("appvendor.example/")) {
                    link = ads_config_link.replace("appvendor.example/", "appvendor-mirror.example/");
                } else if(ads_config_link.contains("appvendor-mirror.example/")) {
                    link = ads_config_link.replace("appvendor-mirror.example/", "appvendor.example/");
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
                SharedPreferences.Editor editor = null;

                editor = pref.edit();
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
}
