/*
 * Exercises the settings screen, the language screen and the language and font-size wheel dialogs,
 * checking both the stored preferences and how the app behaves with them afterwards. restore()
 * runs before and after each test to put back the default locale and an empty ads request
 * configuration, since the tests change both. launch() records every MediaPlayer the app creates,
 * so lastPlayer() can check the sample clip and the phrase clips. The dialog helpers act on the
 * latest dialog: tapInDialog sends list rows through their AdapterView, and checkedRow demands
 * exactly one checked row.
 */
package com.drabetia.vietnamese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Settings, the language screen and the two wheel dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Player.class)
public class SettingsTest {

    /**
     * Read when the instance is made; JUnit makes one per test, so this is the default locale as
     * that test begins.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Filled by the create listener set in launch(); tests clear it to watch only the players made
     * after a given tap.
     */
    private final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<>());

    @Before
    @After
    public void restore() {
        // The language screens set the JVM's locale, and the ads stand-in keeps its tag in a static.
        Locale.setDefault(locale);
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
    }

    private Phrasebook launch() {
        // Each clip reports a 1000 ms length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each created player is appended in creation order, so the last entry is the newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return AppStart.launch();
    }

    private static Setting openSettings(Phrasebook home) {
        shadowOf(home).clickMenuItem(R.id.setting_option);
        // The settings item starts Setting, which AppStart.follow returns.
        Setting setting = (Setting) AppStart.follow(home);
        AppStart.idle();
        return setting;
    }

    private static SharedPreferences prefs(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private static List<String> shown(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    /** Waits until a Phrasebook has loaded its data and hidden the splash. */
    private static Phrasebook ready(Phrasebook home) {
        // A 30 s wall-clock limit: the loop idles until the splash exists and is gone and
        // SharedClass.pending is false, and fails if that takes longer.
        long end = System.currentTimeMillis() + 30000;
        while (home.splash == null || home.splash.getVisibility() != View.GONE || SharedClass.pending) {
            assertTrue("the splash is still shown", System.currentTimeMillis() < end);
            AppStart.idle();
        }
        AppStart.idle();
        return home;
    }

    /** A finger pressed and lifted at a fraction of the slider's track. */
    private static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        // The point at the given fraction of the track between the paddings; for example, with 10
        // px of padding on each side and a width of 220, fraction 1 gives 10 + 200 = 210, the
        // right end.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // A down and an up at the same point, 50 ms apart with no move, act as a tap on the track.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        AppStart.idle();
    }

    /** Taps the shown text in the dialog on top: a list row through its list, else its clickable view. */
    private static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = Screen.find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("not in the dialog: " + text + " " + AppStart.texts(dialog.getWindow().getDecorView()));
        }
        // Climbs until the view sits directly in an AdapterView or is clickable, because list rows
        // take taps through the list's item click rather than their own.
        while (!(view.getParent() instanceof AdapterView) && !view.isClickable()) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The row's adapter position and id are passed as a real tap would pass them.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        AppStart.idle();
    }

    private static List<String> dialogTexts() {
        return AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String checkedRow() {
        List<String> checked = new ArrayList<>();
        collectChecked(ShadowDialog.getLatestDialog().getWindow().getDecorView(), checked);
        // Exactly one checked row is required, with the checked texts as the failure message.
        assertEquals(checked.toString(), 1, checked.size());
        return checked.get(0);
    }

    private static void collectChecked(View view, List<String> out) {
        if (view instanceof CheckedTextView && ((CheckedTextView) view).isChecked()) {
            out.add(((CheckedTextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectChecked(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private MediaPlayer lastPlayer() {
        // Fails with a message, not an index error, when no player was made.
        assertFalse("no player was made", players.isEmpty());
        return players.get(players.size() - 1);
    }

    @Test
    public void speedAndFontSizeAreStoredAndThePhrasesFollowThem() {
        Phrasebook home = launch();
        Setting setting = openSettings(home);
        // A drag to the right end stores speed 4, and the sample clip starts at once at 1.2.
        drag(setting.findViewById(R.id.slide_bar), 1f);
        assertEquals(4, prefs(setting).getInt("speed", -1));
        MediaPlayer sample = lastPlayer();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sample).getState());
        assertEquals(1.2f, sample.getPlaybackParams().getSpeed(), 0.001f);

        // The font-size dialog opens with Normal checked; Extra large stores 3 and is then shown
        // as the row's value.
        Screen.tap(setting, "Font size");
        assertTrue(dialogTexts().containsAll(List.of("Small", "Normal", "Large", "Extra large")));
        assertEquals("Normal", checkedRow());
        tapInDialog("Extra large");
        assertEquals(3, prefs(setting).getInt("font_size", -1));
        assertTrue(shown(setting).contains("Extra large"));
        setting.onBackPressed();
        assertTrue(setting.isFinishing());

        Screen.tap(home, "Greetings");
        TextView hello = Screen.find(home.getWindow().getDecorView(), "Hello");
        // The phrase titles are expected at 18 sp times 1.3; at density 1, 18 px becomes 23.4 px.
        float normal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, home.getResources().getDisplayMetrics());
        assertEquals(normal * 1.3f, hello.getTextSize(), 0.01f);
        // Cleared so lastPlayer() is a player made by opening Hello, not the settings sample.
        players.clear();
        Screen.tap(home, "Hello");
        // Polls up to 10 idles for the phrase's player to start; it must play at the stored speed
        // of 1.2.
        for (int i = 0; i < 10 && (players.isEmpty() || shadowOf(lastPlayer()).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            AppStart.idle();
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lastPlayer()).getState());
        assertEquals(1.2f, lastPlayer().getPlaybackParams().getSpeed(), 0.001f);
    }

    @Test
    public void switchesAreStoredAndTheAppFollowsThem() {
        Phrasebook home = launch();
        Setting setting = openSettings(home);
        // Vietnamese has no reading, so the phonetic switch is not offered.
        assertFalse(shown(setting).contains("Show pronunciation"));
        // Each tap flips one switch: auto play goes off and parental control goes on.
        Screen.tap(setting, "Play sound automatically");
        Screen.tap(setting, "Parental control");
        assertFalse(prefs(setting).getBoolean("auto_play", true));
        assertTrue(prefs(setting).getBoolean("parent_control", false));
        setting.onBackPressed();

        // With parental control on, the Restaurant list keeps The bill, please but leaves out A
        // beer, please.
        Screen.tap(home, "Restaurant");
        List<String> phrases = shown(home);
        assertTrue(phrases.contains("The bill, please"));
        assertFalse("its parent flag is F", phrases.contains("A beer, please"));
        // Cleared so only the players made by opening the phrase are checked; with auto play off,
        // none of them may be started.
        players.clear();
        Screen.tap(home, "The bill, please");
        AppStart.idle();
        assertTrue(shown(home).contains("Cho tôi tính tiền"));
        for (MediaPlayer player : players) {
            assertTrue(shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED);
        }

        // The ads SDK takes the tag when it next starts: the next time the app is opened.
        assertTrue(MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment() != RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        launch();
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }

    @Test
    public void rowsSendTheirIntentsAndUpClosesTheScreen() {
        Phrasebook home = launch();
        Setting setting = openSettings(home);
        // The version row shows the version name after two spaces.
        assertTrue(shown(setting).contains("Version  13.1.0"));

        Screen.tap(setting, "Share this app");
        // Share opens a chooser that wraps a SEND intent whose text begins with the app's own
        // description.
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Learning Vietnamese with Vietnamese Phrasebook. Everyday phrases"));

        String[][] mails = {{"Make a suggestion", "[Suggestion] Vietnamese Phrasebook (Vietnamese)"},
                {"Report a problem", "[Problem] Vietnamese Phrasebook (Vietnamese)"}};
        // Each mail row in the feedback dialog sends a SENDTO intent to bare mailto: whose subject
        // tags the kind of mail and names the app and its language.
        for (String[] mail : mails) {
            Screen.tap(setting, "Feedback and support");
            tapInDialog(mail[0]);
            Intent sent = shadowOf(setting).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, sent.getAction());
            assertEquals("mailto:", sent.getDataString());
            assertEquals(mail[1], sent.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        // Few stars offer a feedback e-mail; many stars offer the store.
        Screen.tap(setting, "Feedback and support");
        tapInDialog("Rate this app");
        // A 2-star rating leads to Send feedback, which mails with a Comments subject.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RatingBar.class).setRating(2f);
        AppStart.idle();
        tapInDialog("Send feedback");
        assertEquals("[Comments] Vietnamese Phrasebook (Vietnamese)", shadowOf(setting).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
        Screen.tap(setting, "Feedback and support");
        tapInDialog("Rate this app");
        // A 5-star rating leads to Rate now, which opens the app's store page by a market URI.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RatingBar.class).setRating(5f);
        AppStart.idle();
        tapInDialog("Rate now");
        assertEquals("market://details?id=com.drabetia.vietnamese", shadowOf(setting).getNextStartedActivity().getDataString());

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // With this package installed, the follow row opens the installed app's own URI scheme
        // instead of a web page.
        shadowOf(setting.getPackageManager()).installPackage(twitter);
        String[][] pages = {{"About us", "http://localhost:8765/"},
                {"Follow us on Instagram", "https://www.instagram.com/example/"},
                {"Follow us on Twitter", "twitter://user?screen_name=example"},
                {"Like us on Facebook", "https://www.facebook.com/example"}};
        // Each row of the developer dialog sends a VIEW intent to its page.
        for (String[] page : pages) {
            Screen.tap(setting, "About the developer");
            tapInDialog(page[0]);
            Intent view = shadowOf(setting).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(page[1], view.getDataString());
        }
        Screen.tap(setting, "Privacy policy");
        assertEquals("http://localhost:8765/privacy.html", shadowOf(setting).getNextStartedActivity().getDataString());

        // The Up item finishes the settings screen.
        shadowOf(setting).clickMenuItem(android.R.id.home);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void languageDoneRestartsInTheChosenLanguageAndBackKeepsTheStoredOne() {
        Phrasebook home = launch();
        // The chosen language's row is drawn in orange_color, and English (US) is marked at first.
        int marked = home.getResources().getColor(R.color.orange_color);
        shadowOf(home).clickMenuItem(R.id.lang_option);
        Activity languages = AppStart.follow(home);
        AppStart.idle();
        assertTrue(shown(languages).containsAll(List.of("English (US)", "English (UK)", "French (Français)")));
        assertEquals(marked, Screen.find(languages.getWindow().getDecorView(), "English (US)").getCurrentTextColor());
        // Tapping French marks it, unmarks English and switches the screen's resources to French,
        // but stores nothing yet.
        Screen.tap(languages, "French (Français)");
        assertEquals(marked, Screen.find(languages.getWindow().getDecorView(), "French (Français)").getCurrentTextColor());
        assertTrue(marked != Screen.find(languages.getWindow().getDecorView(), "English (US)").getCurrentTextColor());
        assertEquals("fr", languages.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Back closes the screen and keeps the stored en_US.
        languages.onBackPressed();
        assertTrue(languages.isFinishing());
        assertEquals("en_US", prefs(home).getString("preferred_lang", null));

        shadowOf(home).clickMenuItem(R.id.lang_option);
        languages = AppStart.follow(home);
        AppStart.idle();
        Screen.tap(languages, "French (Français)");
        // DONE stores fr, closes the screen and starts a new Phrasebook; once it has loaded, its
        // menu and phrases are in French.
        Screen.tap(languages, "DONE");
        assertEquals("fr", prefs(home).getString("preferred_lang", null));
        assertTrue(languages.isFinishing());
        Phrasebook french = ready((Phrasebook) AppStart.follow(languages));
        assertTrue(shown(french).containsAll(List.of("Salutations", "Urgences")));
        Screen.tap(french, "Salutations");
        assertTrue(shown(french).toString(), shown(french).contains("Bonjour"));
    }

    @Test
    public void wheelDialogsStoreThePickAndReturnToTheirStarter() {
        Phrasebook home = launch();
        // Request code 1: the wheel starts with English (US) checked, and Done stores fr and
        // returns RESULT_OK.
        home.startActivityForResult(new Intent(home, WheelDialog.class), 1);
        Activity wheel = AppStart.follow(home);
        AppStart.idle();
        assertTrue(dialogTexts().containsAll(List.of("Select your language", "English (US)", "English (UK)", "French (Français)")));
        assertEquals("English (US)", checkedRow());
        tapInDialog("French (Français)");
        assertEquals("French (Français)", checkedRow());
        tapInDialog("Done");
        assertEquals("fr", prefs(home).getString("preferred_lang", null));
        assertTrue(wheel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wheel).getResultCode());

        // Here tapping Large alone stores 2 and closes the font-size wheel; no Done press is
        // needed.
        home.startActivityForResult(new Intent(home, FontSizeWheelDialog.class), 2);
        Activity sizes = AppStart.follow(home);
        AppStart.idle();
        assertEquals("Normal", checkedRow());
        tapInDialog("Large");
        assertEquals(2, prefs(home).getInt("font_size", -1));
        assertTrue(sizes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sizes).getResultCode());
    }
}
