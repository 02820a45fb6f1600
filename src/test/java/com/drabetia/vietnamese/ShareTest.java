/*
 * Drives the app under Robolectric through each hand-off to another app, and checks the intents it
 * starts, the clipboard it fills and the preferences it writes. The helpers look for shown text
 * across every attached window, newest first, so an open dialog or popup is searched before the
 * screen beneath it. choose clicks the first match and then lets queued work run through
 * AppStart.idle, so the next lookup sees what the click produced. Each test launches Phrasebook,
 * reaches a menu or dialog through these helpers, and then takes what was started from a shadow,
 * which hands back each started intent once.
 */
package com.drabetia.vietnamese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What hands the user on to other apps: share, copy, rate/feedback/follow, dictionary. No
 * config server answers here, so the links and addresses are the app's own defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The shown window roots, the newest (a dialog, popup or context menu) first. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        // Reads the private mViews list of the WindowManagerGlobal singleton by reflection. Any
        // lookup failure becomes an AssertionError, so the test stops instead of going on with no
        // windows.
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View root : (List<View>) views.get(instance)) {
                // Only roots that are still attached count, so a dismissed dialog can never answer
                // a search.
                if (root.isAttachedToWindow()) {
                    out.add(root);
                }
            }
            // The list keeps windows in the order they were added, so after reversing it the most
            // recent one, such as an open popup, comes first; choose and shown both rely on this.
            Collections.reverse(out);
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A shown text that a finger can choose: in a button (or its clickable holder) or a list row. */
    static View choice(View view, String text) {
        // Hidden subtrees are pruned, so text inside a GONE or INVISIBLE view is never chosen.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, spanned text included. On a match the
        // loop starts at the text view itself and climbs to the first view that is clickable or
        // sits directly in an AdapterView. The loop stops below the root, because the root's
        // parent is not a View, so the root itself is never returned. A matching TextView with no
        // such holder yields null for this branch.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.isClickable() || v.getParent() instanceof AdapterView) {
                    return v;
                }
            }
        }
        // Children are searched depth-first in child order, so the first match in layout order
        // wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = choice(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses a text in the newest window that offers it. */
    static void choose(String text) {
        // Windows come newest first, and a window that lacks the text is skipped for the next one.
        for (View root : windows()) {
            View view = choice(root, text);
            if (view == null) {
                continue;
            }
            // A list row is clicked through performItemClick, so the AdapterView's item listener
            // gets the row's position and id; performClick on the row would not reach that
            // listener.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
            // Runs the posted work, so the dialog or activity start caused by the click exists
            // before the caller checks for it.
            AppStart.idle();
            return;
        }
        throw new AssertionError("not offered: " + text);
    }

    /** Whether the newest window shows the text. */
    static boolean shown(String text) {
        // Only the newest window is searched, so text behind an open dialog counts as not shown.
        // With no attached window, get(0) throws.
        return Screen.find(windows().get(0), text) != null;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Removes and returns one intent started from the application, or null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the phrase "Hello" of Greetings and taps its overflow button. */
    static Phrasebook openOverflow() {
        // Each tap finds its text on the home screen. The fragment in page1_fragment then holds
        // the opened term, whose icon panel contains the overflow button.
        Phrasebook home = AppStart.launch();
        Screen.tap(home, "Greetings");
        Screen.tap(home, "Hello");
        LearnerFragment page = (LearnerFragment) home.getSupportFragmentManager().findFragmentById(R.id.page1_fragment);
        page.opened_term.getChildView().findViewById(R.id.icon_panel).findViewById(R.id.btn_overflow).performClick();
        AppStart.idle();
        return home;
    }

    /** Taps the first "?" tile of the scenario menu (a tile whose title is hidden). */
    static void tapQuestionTile(View view) {
        View tile = questionTile(view);
        assertNotNull("no ? tile", tile);
        tile.performClick();
        AppStart.idle();
    }

    static View questionTile(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A "?" tile is an item_withicon view whose item_text child is GONE. findViewById searches
        // the tile and its descendants.
        if (view.getId() == R.id.item_withicon && view.findViewById(R.id.item_text).getVisibility() == View.GONE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = questionTile(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses the dictionary item of the scenario menu's toolbar menu. */
    static void chooseDictionary(Phrasebook home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Fails first if the dictionary item is not visible, then runs its action the way a tap on
        // the item would.
        assertTrue(toolbar.getMenu().findItem(R.id.dict_option).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.dict_option, 0);
        AppStart.idle();
    }

    @Test
    public void sharePhraseSendsBothTextsTheLinkAndTheAppIcon() throws Exception {
        // The host's part: a device's shared storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The chooser wraps the SEND intent in EXTRA_INTENT. Its text joins a lead line, the
        // English phrase, the Vietnamese phrase and the store link with newlines.
        Phrasebook home = openOverflow();
        choose("Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Learning Vietnamese with Vietnamese Phrasebook\nHello\nXin chào\n"
                + "https://play.google.com/store/apps/details?id=com.drabetia.vietnamese", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is a content URI from the app's file provider. A query on it with a null
        // projection gives a display name and a size, and that size must equal the byte count of
        // the logo.png asset.
        Uri icon = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.drabetia.vietnamese.fileProvider", icon.getAuthority());
        try (Cursor file = home.getContentResolver().query(icon, null, null, null, null);
             InputStream logo = home.getAssets().open("logo.png")) {
            assertTrue(file.moveToFirst());
            assertEquals("logo.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(logo.readAllBytes().length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void copyPhrasePutsItsVietnameseTextOnTheClipboard() {
        // The first "Copy" leaves the clipboard empty. Only the second "Copy", found in the newest
        // window after the first choice, puts the Vietnamese text on it.
        openOverflow();
        choose("Copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull(clipboard.getPrimaryClip());
        choose("Copy");
        assertEquals("Xin chào", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void likingTheAppLeadsToTheStoreAndThenToFollowing() {
        // Each round starts at a "?" tile, and the question it shows depends on what the
        // preferences hold from the earlier rounds.
        Phrasebook home = AppStart.launch();
        tapQuestionTile(home.getWindow().getDecorView());
        assertTrue(shown("Do you like this app?"));
        choose("Yes");
        // The read default is 0. "Yes" stores 1, and "No" stores -1 in the next test.
        assertEquals(1, prefs().getInt("like_app", 0));
        choose("Later");
        // "Later" closes the dialog without showing the rating question.
        assertFalse(shown("Glad you like it! Would you rate it in the app store?"));

        // With like_app already 1, the tile skips the like question and asks for a rating
        // directly.
        tapQuestionTile(home.getWindow().getDecorView());
        assertTrue(shown("Glad you like it! Would you rate it in the app store?"));
        choose("Rate now");
        assertTrue(prefs().getBoolean("rated", false));
        // The store page is started for a result with request code 200, and "rated" is already
        // true before any result comes back.
        ShadowActivity.IntentForResult store = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(200, store.requestCode);
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals("market://details?id=com.drabetia.vietnamese", store.intent.getDataString());
        // Hands the store's RESULT_OK back under the same intent, as the system would; only after
        // that does the thanks appear.
        shadowOf(home).receiveResult(store.intent, Activity.RESULT_OK, null);
        AppStart.idle();
        assertTrue(shown("Thank you for rating the app."));
        choose("OK");

        // Once the app is rated, the tile offers following instead.
        tapQuestionTile(home.getWindow().getDecorView());
        choose("Follow us on Twitter");
        Intent follow = nextStarted();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals("https://twitter.com/example", follow.getDataString());
    }

    @Test
    public void dislikingTheAppLeadsToAFeedbackMailAndThenToFollowing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering an activity in this package makes the package manager report that app as
        // present, and the follow intent then targets that package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.instagram.android", "com.instagram.android.Main"));
        Phrasebook home = AppStart.launch();
        tapQuestionTile(home.getWindow().getDecorView());
        choose("No");
        assertEquals(-1, prefs().getInt("like_app", 0));
        // A single "No" both stores -1 and sets feedback_send.
        assertTrue(prefs().getBoolean("feedback_send", false));
        assertTrue(shown("Sorry to hear that. Would you tell us how we can make the app better?"));
        choose("Send feedback");
        Intent mail = nextStarted();
        // The mail intent uses SENDTO with a bare mailto: URI and puts the recipient in
        // EXTRA_EMAIL. Its body carries the installed version name and a model line.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("App version: " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName));
        assertTrue(body, body.contains("Model: "));

        // After a dislike and feedback, the tile offers following.
        tapQuestionTile(home.getWindow().getDecorView());
        choose("Follow us on Instagram");
        Intent follow = nextStarted();
        assertEquals("com.instagram.android", follow.getPackage());
        assertEquals("https://www.instagram.com/_u/example/", follow.getDataString());
    }

    @Test
    public void dictionaryItemOpensTheInstalledDictionaryApp() {
        // An activity in the dictionary package with a MAIN and LAUNCHER filter lets the package
        // manager resolve a launcher activity there. The app then starts exactly that component
        // with FLAG_ACTIVITY_CLEAR_TOP set.
        ComponentName main = new ComponentName("com.drabetia.dictionary.ec", "com.drabetia.dictionary.ec.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        Phrasebook home = AppStart.launch();
        chooseDictionary(home);
        Intent open = nextStarted();
        assertEquals(main, open.getComponent());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void dictionaryItemOffersTheStorePageWhenTheAppIsMissing() {
        Phrasebook home = AppStart.launch();
        chooseDictionary(home);
        // Nothing is registered for the dictionary package, so no activity starts; a dialog offers
        // the store instead.
        assertNull(nextStarted());
        assertTrue(shown("The dictionary app is not installed. Open the store to get it?"));
        choose("Get it");
        // "Get it" starts a market URI for the dictionary package.
        assertEquals("market://details?id=com.drabetia.dictionary.ec", nextStarted().getDataString());
    }
}
