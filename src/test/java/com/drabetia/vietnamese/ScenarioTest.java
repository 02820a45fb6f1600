/*
 * Drives a free scenario end to end under Robolectric, with the recorded players standing in for
 * the host's media player. launch() first resets the recorded players and gives every clip a 300
 * ms length, then starts the app. Each test taps through the menu with Screen and checks the tab
 * title, the toolbar, the FAB and which clip the newest player was handed. last() and playing()
 * read only the newest entry of Player.made, so every check of what is heard is about the most
 * recent player. playAll() taps the FAB and records each clip as it starts, and the play-all tests
 * compare that list with the expected order.
 */
package com.drabetia.vietnamese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A free scenario from the menu: its phrase list, a phrase opened and heard, and play-all.
 * The host's media player is given its part: each clip lasts 300 ms, the player keeps the
 * playback params it is given, and it notes which asset clip it was handed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Player.class)
public class ScenarioTest {

    /** The host's media player: no clips noted yet, and each lasts 300 ms. */
    private static void players() {
        // Both lists are reached through the class rather than an instance, so they are emptied
        // before each start; last() then sees only this test's players, and no clip is marked
        // missing unless the test adds it.
        Player.made.clear();
        Player.missing.clear();
        // Every data source reports a 300 ms duration and no preparation delay, so a clip
        // completes after 300 ms of scheduler time and play-all can move on to the next phrase.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private static Phrasebook launch() {
        // Runs before the app starts, so a player made during launch is kept in Player.made and
        // uses the 300 ms provider.
        players();
        return AppStart.launch();
    }

    private static Player last() {
        // Null while no player exists; otherwise the newest one, which holds the clip most
        // recently handed to a player.
        return Player.made.isEmpty() ? null : Player.made.get(Player.made.size() - 1);
    }

    private static boolean playing(String clip) {
        // True only when the newest player holds this clip and has started; an older player with
        // the same clip does not count. The null check comes first so an empty list is never
        // dereferenced.
        return last() != null && clip.equals(last().clip) && last().started();
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static LearnerFragment page(Phrasebook home) {
        // Found by the tag learn, so it is null while only the menu is shown; callers use it after
        // a scenario has been opened.
        return (LearnerFragment) home.getSupportFragmentManager().findFragmentByTag("learn");
    }

    private static View button(Phrasebook home, int id) {
        // Searches the icon panel of the row that is currently opened, so a phrase must be open
        // before this is called.
        return page(home).getOpenedTerm().getChildView().findViewById(R.id.icon_panel).findViewById(id);
    }

    private static boolean hasOption(Phrasebook home, int id) {
        // Checks whether the item exists in the toolbar's menu at all, not whether it is visible.
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(id) != null;
    }

    private static void assertOnMenu(Phrasebook home) {
        // The menu state: the first tab reads Phrases, Sightseeing is listed but the Greetings
        // subsection title is not, settings is offered, Up is off, and the FAB is hidden or
        // hiding.
        List<String> shown = AppStart.texts(decor(home));
        assertEquals("Phrases", home.slidingTabLayout.getTabAt(0).getText().toString());
        assertTrue(shown.contains("Sightseeing"));
        assertFalse(shown.contains("Hello and goodbye"));
        assertTrue(hasOption(home, R.id.setting_option));
        // Masking with DISPLAY_HOME_AS_UP gives 0 when Up is off and the flag's value when it is
        // on.
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(home.getFab().isOrWillBeHidden());
    }

    /** Twice: the tile opens the list, Up returns; the tile opens it again, back returns. */
    @Test
    public void aScenarioShowsItsPhrasesUnderItsNameUntilUpOrBack() {
        Phrasebook home = launch();
        // Two rounds show the list opens again after each way of leaving it: round 0 leaves by the
        // Up item, round 1 by back.
        for (int round = 0; round < 2; round++) {
            Screen.tap(home, "Greetings");
            List<String> shown = AppStart.texts(decor(home));
            assertEquals("Greetings", home.slidingTabLayout.getTabAt(0).getText().toString());
            // The five rows follow the subsection title in screen order; if the title is missing,
            // indexOf gives -1, subList starts at 0 and the comparison fails rather than throwing.
            int title = shown.indexOf("Hello and goodbye");
            assertEquals(Arrays.asList("Hello", "Goodbye", "How are you?", "Nice to meet you", "Courtesy"),
                    shown.subList(title + 1, title + 6));
            assertFalse(hasOption(home, R.id.setting_option));
            assertNotEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            assertEquals(View.VISIBLE, home.getFab().getVisibility());
            // The page lies over the menu in one container: it must hide it.
            assertEquals(PixelFormat.OPAQUE, page(home).getView().getBackground().getOpacity());
            if (round == 0) {
                // android.R.id.home is the Up item, sent as the toolbar would send it.
                shadowOf(home).clickMenuItem(android.R.id.home);
            } else {
                home.onBackPressed();
            }
            AppStart.idle();
            assertOnMenu(home);
        }
    }

    /** The panel's Vietnamese at the font-size setting's scale, auto play, one row open. */
    @Test
    public void aPhraseOpensInItsVietnameseAtTheChosenSizeAndPlays() {
        // Stored before launch, so the app reads size 3 (Extra large in the settings dialog) from
        // the start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("font_size", 3).commit();
        Phrasebook home = launch();
        Screen.tap(home, "Greetings");
        Screen.tap(home, "Hello");
        TextView word = (TextView) Screen.find(decor(home), "Xin chào");
        assertNotNull(word);
        // A fresh inflate of the row layout gives the unscaled size, so the expected size is 1.3
        // times it; for example, a base of 20 px expects 26 px, within 0.01.
        TextView plain = (TextView) LayoutInflater.from(home).inflate(R.layout.term_list_item_translate, null).findViewById(R.id.word);
        assertEquals(plain.getTextSize() * 1.3f, word.getTextSize(), 0.01f);
        // Nothing is tapped to play: opening the row alone must start its clip.
        AppStart.waitFor("Hello plays", () -> playing("vi_male_bas_gre_1.mp3"));

        Screen.tap(home, "Goodbye");
        // Opening Goodbye closes Hello, so Hello's Vietnamese is no longer found as shown.
        assertNull(Screen.find(decor(home), "Xin chào"));
        assertNotNull(Screen.find(decor(home), "Tạm biệt"));
        AppStart.waitFor("Goodbye plays", () -> playing("vi_male_bas_gre_2.mp3"));
    }

    /** Each button plays the phrase's clip at its speed, with its ring, and toggles. */
    @Test
    public void theSoundAndSlowButtonsPlayTheClipAtTheirSpeedsWithTheRing() {
        Phrasebook home = launch();
        Screen.tap(home, "Greetings");
        Screen.tap(home, "Hello");
        // Waiting for the auto-played clip to complete means each press below is judged on a
        // player of its own.
        AppStart.waitFor("auto play ends", () -> last() != null && last().getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        for (int id : new int[]{R.id.btn_sound, R.id.btn_slow}) {
            View btn = button(home, id);
            View ring = btn.findViewById(R.id.circle);
            // The count taken before the press lets the wait below tell a new player from the
            // auto-play one or the previous button's.
            int before = Player.made.size();
            btn.performClick();
            AppStart.waitFor("the clip plays", () -> Player.made.size() > before && last().started());
            Player played = last();
            assertEquals("vi_male_bas_gre_1.mp3", played.clip);
            // The sound button plays at speed 1.0 and the slow button at 0.8.
            assertEquals(id == R.id.btn_sound ? 1.0f : 0.8f, played.params.getSpeed(), 0.001f);
            AppStart.idle();
            assertEquals(View.VISIBLE, ring.getVisibility());
            // A second press while playing pauses the same player; a third starts the clip again,
            // it runs its 300 ms to completion, and then the ring must no longer be visible.
            btn.performClick();
            AppStart.idle();
            assertEquals(ShadowMediaPlayer.State.PAUSED, played.getState());
            btn.performClick();
            AppStart.waitFor("the clip plays again", () -> last().started());
            AppStart.waitFor("the clip ends", () -> last().getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
            AppStart.idle();
            assertNotEquals(View.VISIBLE, ring.getVisibility());
        }
    }

    /** The MenuScenario activity on a phone: a tile opens its list over the menu, back returns. */
    @Test
    public void menuScenarioOpensATappedScenarioWhosePhrasesPlayUntilBack() {
        // launch() is not used here, so the players are reset by hand before MenuScenario is
        // started directly.
        players();
        AppStart.host();
        Activity menu = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), MenuScenario.class));
        AppStart.idle();
        Screen.tap(menu, "Shopping");
        Screen.tap(menu, "How much is this?");
        AppStart.waitFor("the phrase plays", () -> playing("vi_male_sho_pri_1.mp3"));
        menu.onBackPressed();
        AppStart.idle();
        // Back is taken by the activity to close the phrase list: the activity stays open and the
        // phrase is gone from view.
        assertFalse(menu.isFinishing());
        assertNull(Screen.find(decor(menu), "How much is this?"));
        Screen.tap(menu, "Hotel");
        assertNotNull(Screen.find(decor(menu), "I have a reservation"));
    }

    /** Plays all from the FAB and notes each clip as it starts, with its row open on screen. */
    private static List<String> playAll(Phrasebook home, BooleanSupplier until) {
        // Filled from inside the wait condition, so a clip is recorded only if a poll sees its
        // player started.
        List<String> heard = new ArrayList<>();
        home.getFab().performClick();
        AppStart.waitFor("play-all", () -> {
            Player p = last();
            // A clip is added when the newest player has started and differs from the last one
            // recorded, so polling one player many times adds it once; the same clip twice in a
            // row would also be added once.
            if (p != null && p.started() && (heard.isEmpty() || !heard.get(heard.size() - 1).equals(p.clip))) {
                heard.add(p.clip);
                // While each clip plays, the opened row's Vietnamese must be shown.
                assertTrue(page(home).getOpenedTerm().getChildView().findViewById(R.id.word).isShown());
            }
            // Recording happens before the caller's condition is tested, so the clip that ends the
            // wait is included.
            return until.getAsBoolean();
        });
        return heard;
    }

    /** The FAB plays from the top; the sound button stops it; the FAB goes on to the end. */
    @Test
    public void playAllOpensAndPlaysEachPhraseInTurnUntilStoppedOrTheEnd() {
        Phrasebook home = launch();
        Screen.tap(home, "Greetings");
        assertEquals(View.VISIBLE, home.getFab().getVisibility());
        // The wait stops once Goodbye, the second phrase, starts, so exactly the first two clips
        // are heard.
        List<String> heard = playAll(home, () -> playing("vi_male_bas_gre_2.mp3"));
        assertEquals(Arrays.asList("vi_male_bas_gre_1.mp3", "vi_male_bas_gre_2.mp3"), heard);
        // The sound button on the open row stops play-all: after 30 idles no new player has been
        // made and Goodbye is still open.
        button(home, R.id.btn_sound).performClick();
        int made = Player.made.size();
        for (int i = 0; i < 30; i++) {
            AppStart.idle();
        }
        assertEquals("Goodbye", page(home).getOpenedTerm().getTerm());
        assertEquals(made, Player.made.size());

        // A second FAB press goes on from the opened Goodbye rather than the top, and runs until
        // playing_all turns false after the last courtesy phrase, leaving Please open.
        heard = playAll(home, () -> !page(home).playing_all);
        assertEquals(Arrays.asList("vi_male_bas_gre_2.mp3", "vi_male_bas_gre_3.mp3", "vi_male_bas_gre_4.mp3",
                "vi_male_bas_pol_1.mp3", "vi_male_bas_pol_2.mp3", "vi_male_bas_pol_3.mp3", "vi_male_bas_pol_4.mp3"), heard);
        assertEquals("Please", page(home).getOpenedTerm().getTerm());
    }

    /** Play-all past a phrase whose sound can't be opened: the user is told, and play-all goes on. */
    @Test
    public void playAllSaysASoundIsMissingAndGoesOnToTheNextPhrase() {
        Phrasebook home = launch();
        // Marked before the tap, so the second greeting's clip fails to open when play-all reaches
        // it.
        Player.missing.add("vi_male_bas_gre_2.mp3");
        Screen.tap(home, "Greetings");
        List<String> heard = playAll(home, () -> playing("vi_male_bas_gre_3.mp3"));
        // The failed clip never appears in the list: play-all went straight from the first
        // greeting to the third.
        assertEquals(Arrays.asList("vi_male_bas_gre_1.mp3", "vi_male_bas_gre_3.mp3"), heard);
        assertEquals(home.getString(R.string.missing_sound), ShadowToast.getTextOfLatestToast());
    }
}
