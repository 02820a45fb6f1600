/*
 * Tests what the app does at start with its remote config, ads, consent and analytics. A test may
 * first start a JDK HTTP server on localhost:8765 that serves config.txt and ads_config.txt by
 * path. It then launches home and waits for the effects it checks: values in shared preferences,
 * ShadowLog lines under the "Ads" and "FirebaseAnalytics" tags, or a dialog. stop shuts the server
 * down and resets SharedClass.from_google and the ads request configuration, because both are
 * static and would otherwise carry into the next test.
 */
package com.drabetia.vietnamese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote settings, ads, consent and analytics, from the launcher's start. The config server is
 * played by the JDK's HTTP server on the host and port of the app's config_link, serving the
 * files of stubs/config (or a variant text), and stopped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    /**
     * Stays null in tests that serve nothing, so stop has no server to shut down.
     */
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // The host's part: a fresh process has neither the Play installer's mark nor the ads
        // SDK's child-directed tag.
        SharedClass.from_google = false;
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
    }

    /** Serves these pages, by path, at the config links' host and port; the query is ignored. */
    private void serve(Map<String, String> pages) throws Exception {
        // The port is fixed, and stop frees it after each test so the next one can bind it again;
        // a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            // Only the path is looked up; any other path gets 404 with an empty body.
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange that there is no body, so a 404 or an empty page
            // sends headers only.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves the config server's replacement files, stubs/config/*.txt. */
    private void serveStubs() throws Exception {
        Map<String, String> pages = new HashMap<>();
        for (String name : new String[]{"config.txt", "ads_config.txt"}) {
            // The stub files are read relative to the working directory from which the tests run.
            pages.put("/" + name, new String(Files.readAllBytes(Paths.get("stubs/config", name)), StandardCharsets.UTF_8));
        }
        serve(pages);
    }

    /** Serves a variant config text and ads config text. */
    private void serveTexts(String config, String adsConfig) throws Exception {
        Map<String, String> pages = new HashMap<>();
        pages.put("/config.txt", config);
        pages.put("/ads_config.txt", adsConfig);
        serve(pages);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    private static boolean logged(String tag, String part) {
        for (String msg : logs(tag)) {
            if (msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** How many ad requests the log holds whose text starts so. */
    private static int count(String start) {
        int n = 0;
        for (String msg : logs("Ads")) {
            if (msg.startsWith(start)) {
                n++;
            }
        }
        return n;
    }

    /** Taps the menu's Dictionary item and the dialog's "Get it"; returns the store link opened. */
    private static String dictionaryStoreLink(Phrasebook home) {
        shadowOf(home).clickMenuItem(R.id.dict_option);
        AppStart.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.dict_msg)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        // Returns the data URI of the next activity the application started, which is the store
        // link the dialog's positive button opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void theConfigServersSettingsAreAppliedAtStartAndUsed() throws Exception {
        serveStubs();
        Phrasebook home = AppStart.launch();
        // The ads config is asked for last, after the config has been applied.
        AppStart.waitFor("the ads config", () -> prefs().contains("NEXT_AD_PROVIDER"));
        assertEquals("support@example.com", prefs().getString("email", ""));
        assertEquals("Admob,Facebook", prefs().getString("NEXT_AD_PROVIDER", ""));
        assertEquals("market://details?id=com.drabetia.dictionary.evi", dictionaryStoreLink(home));
    }

    @Test
    public void aReplyWithoutVerifyLeavesTheResourceDefaults() throws Exception {
        // The reply has no verify line, so nothing from it may be saved; the consent log line
        // shows the reply was handled before the checks run.
        serveTexts("email=other@example.com\ndictApp=com.example.other\n", "NEXT_AD_PROVIDER=Facebook\n");
        Phrasebook home = AppStart.launch();
        // The consent check follows every config reply.
        AppStart.waitFor("the config reply", () -> logged("Ads", "consent info requested"));
        assertFalse(prefs().contains("email"));
        assertFalse(prefs().contains("dictApp"));
        assertFalse(prefs().contains("NEXT_AD_PROVIDER"));
        // With nothing saved, the dictionary link falls back to the package from the app's
        // resources.
        assertEquals("market://details?id=com.drabetia.dictionary.ec", dictionaryStoreLink(home));
    }

    @Test
    public void aForcedNewerVersionShowsTheUpdateDialogWhoseOkClosesTheScreen() throws Exception {
        // A config that names this package, version 99.0.0 and appUpdate=2 must bring up a
        // non-cancelable update dialog; its neutral button opens the store page and finishes home.
        serveTexts("verify=com.drabetia.vietnamese\nversion=99.0.0\nminOS=21\nappUpdate=2\n", "");
        Phrasebook home = AppStart.launch();
        AppStart.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> shown = AppStart.texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Update available"));
        assertTrue(shown.toString(), shown.contains("Version 99.0.0 is available. Update now?"));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppStart.idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.drabetia.vietnamese", store.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theMenuAndAnOpenPhraseAskTheConfiguredProvidersThenHideTheirAdAreas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed from the store, by a user past ten scenario taps, to whom ads always show.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        prefs().edit().putInt("tap_count", 11).commit();
        serveStubs();
        Phrasebook home = AppStart.launch();
        AppStart.waitFor("the menu's banner", () -> logged("Ads", "Admob banner"));
        List<String> asked = new ArrayList<>();
        for (String line : logs("Ads")) {
            // Each provider that returns nothing logs a line ending ": no ad"; only those lines
            // are kept, to check the order of the failed requests.
            if (line.endsWith(": no ad")) {
                asked.add(line);
            }
        }
        // Config and ads config name Admob, then Facebook; after both, the slot tries a banner.
        int first = 0;
        // Skips earlier requests up to the first native request from the first provider; the next
        // two lines must be the second provider's native request and then the first provider's
        // banner.
        while (!asked.get(first).startsWith("Admob native ad")) {
            first++;
        }
        assertTrue(asked.toString(), asked.get(first + 1).startsWith("Facebook native ad"));
        assertTrue(asked.toString(), asked.get(first + 2).startsWith("Admob banner"));
        ViewGroup menu = home.findViewById(R.id.menu_container);
        int slots = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            // An ad card is a suggestion card with nothing in it.
            ViewGroup card = menu.getChildAt(i).findViewById(R.id.card_wrapper);
            // An empty card_wrapper marks an ad slot; every one must be GONE after all its
            // requests failed, and at least one must exist.
            if (card != null && card.getChildCount() == 0) {
                assertEquals(View.GONE, menu.getChildAt(i).getVisibility());
                slots++;
            }
        }
        assertTrue(slots > 0);

        Screen.tap(home, "Greetings");
        // The phrase row, not the menu's suggestion card, which may show the same phrase.
        View learn = home.getSupportFragmentManager().findFragmentByTag("learn").getView();
        View hello = Screen.find(learn, "Hello");
        while (!hello.isClickable()) {
            hello = (View) hello.getParent();
        }
        // The banner count is taken before the tap, so the wait ends only on a new banner request
        // for the phrase.
        int banners = count("Admob banner");
        hello.performClick();
        AppStart.waitFor("the phrase's banner", () -> count("Admob banner") > banners);
        View row = Screen.find(learn, "Xin chào");
        // Climbs from the translation text to the row that holds adView_wrapper, the phrase's own
        // ad area.
        while (row.findViewById(R.id.adView_wrapper) == null) {
            row = (View) row.getParent();
        }
        assertEquals(View.GONE, row.findViewById(R.id.adView_wrapper).getVisibility());
        // Past every slot's timeout, nothing asks again.
        int requests = logs("Ads").size();
        // Idles for native_timeout plus one second of wall-clock time, so every slot timeout has
        // fired; the log size must then stay the same, and the message lists any extra lines.
        long end = System.currentTimeMillis() + SharedClass.native_timeout + 1000;
        while (System.currentTimeMillis() < end) {
            AppStart.idle();
        }
        assertEquals(logs("Ads").subList(requests, logs("Ads").size()).toString(), requests, logs("Ads").size());
        assertFalse(home.isFinishing());
    }

    @Test
    public void withParentalControlConsentIsAskedAndAdRequestsAreChildDirected() throws Exception {
        // Parental control and the tap count are set before launch; every provider request must
        // then be logged as child-directed, after consent info was requested and the ads SDK was
        // started.
        prefs().edit().putBoolean("parent_control", true).putInt("tap_count", 11).commit();
        AppStart.launch();
        AppStart.waitFor("a menu ad request", () -> logged("Ads", "Admob native ad"));
        assertTrue(logged("Ads", "consent info requested"));
        assertTrue(logged("Ads", "Mobile Ads started"));
        for (String msg : logs("Ads")) {
            if (msg.startsWith("Admob") || msg.startsWith("Facebook")) {
                assertTrue(msg, msg.contains("as child-directed"));
            }
        }
    }

    @Test
    public void screenViewsAndEventsReachTheAnalyticsStandInWithTheirValues() {
        AppStart.launch();
        // Each analytics call is logged as its event name and parameter map, so screen views and
        // events are compared as exact strings.
        List<String> sent = logs("FirebaseAnalytics");
        assertTrue(sent.toString(), sent.contains("view_item {item_name=Phrasebook, item_category=screen}"));
        assertTrue(sent.toString(), sent.contains("view_item {item_name=MenuScenarioFragment, item_category=screen}"));
        assertTrue(sent.toString(), sent.contains("event {action=Learn Language, category=Language Preference, label=vi}"));
        assertTrue(sent.toString(), sent.contains("event {action=Parental Controls, category=App Settings, label=false, value=1}"));
    }
}
