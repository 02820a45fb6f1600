/*
 * Robolectric tests for favourites that drive the app the way a user would. Each test starts it
 * with AppStart.launch, finds rows by their visible text, clicks them, and idles the looper after
 * every click. The checks cover icon resource ids, the order of rows, and what SharedClass.helper
 * stores for the "vi" language. Calling launch again inside a test starts the app afresh while the
 * stored favourites remain, which is how the restart cases are checked. Player is registered as a
 * shadow through Config, so the app's playback runs through it.
 */
package com.drabetia.vietnamese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Favourites, from the star on a scenario page to the Favourites tab and its edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Player.class)
public class FavouritesTest {

    /**
     * The Favourites tab's page, looked up by the fragment tag "fav".
     */
    static LearnerFragment favPage(Phrasebook home) {
        return (LearnerFragment) home.getSupportFragmentManager().findFragmentByTag("fav");
    }

    /**
     * The page's root view is the RecyclerView itself, so casting it gives the list.
     */
    static RecyclerView list(LearnerFragment page) {
        return (RecyclerView) page.getView();
    }

    /** The list row that shows this text. */
    static View row(View root, String text) {
        // Screen.find returns null when no view shows the text; the error then lists every visible
        // text under root to help diagnose the failure.
        View v = Screen.find(root, text);
        if (v == null) {
            throw new AssertionError("not shown: " + text + " " + AppStart.texts(root));
        }
        // Climbs from the matched TextView to the RecyclerView's direct child, which is the row
        // that adapter positions and view holders refer to.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void click(View v) {
        // Idling after the click lets posted work and the app's worker threads finish before
        // anything is asserted.
        v.performClick();
        AppStart.idle();
    }

    /** The drawable resource the button's icon shows. */
    static int icon(View button) {
        // Assumes the button is a ViewGroup whose first child is the icon, and reads the resource
        // id the shadow recorded when the drawable was created.
        return shadowOf(((ImageView) ((ViewGroup) button).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    /** The phrase rows of the Favourites page, in screen order. */
    static List<String> favourites(Phrasebook home) {
        // Pages that are not the "fav" page are cast to LearnerFragment here as well, so favPage
        // must return one.
        RecyclerView rv = list(favPage(home));
        // Rows that are animating out are still children until their animation ends.
        for (int i = 0; i < 50 && rv.isAnimating(); i++) {
            // Tries at most 50 idles, roughly 50 × 60 ms of looper and sleep time.
            AppStart.idle();
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The title row has no term_english view, so only phrase rows are collected.
            View term = rv.getChildAt(i).findViewById(R.id.term_english);
            if (term != null) {
                out.add(((android.widget.TextView) term).getText().toString());
            }
        }
        return out;
    }

    static String tid(Phrasebook home, String text) {
        RecyclerView rv = list(favPage(home));
        // Turns the row into its adapter position and then into its Term, which gives the id that
        // the database calls take.
        Term t = ((TermListAdapter) rv.getAdapter()).getItem(rv.getChildAdapterPosition(row(rv, text)));
        return t.getId();
    }

    /** The list of the scenario opened on the Phrases tab. */
    static View scenarioPage(Phrasebook home) {
        // The list of the scenario opened on the Phrases tab, found by the fragment tag "learn".
        return home.getSupportFragmentManager().findFragmentByTag("learn").getView();
    }

    /** Opens the scenario, stars the phrases (a second apart, as the stored dates count seconds), goes back. */
    static void star(Phrasebook home, String scenario, String... phrases) throws InterruptedException {
        Screen.tap(home, scenario);
        for (String phrase : phrases) {
            // Waiting 1100 ms gives each favourite a different stored second, and the newest-first
            // order checked later relies on that.
            Thread.sleep(1100);
            click(row(scenarioPage(home), phrase).findViewById(R.id.btn_addfavourite));
        }
        // Going back returns to the scenario menu, so the next tap by text works from there.
        home.onBackPressed();
        AppStart.idle();
    }

    @Test
    public void theStarAddsAndRemovesAFavouriteThatSurvivesARestart() throws Exception {
        Phrasebook home = AppStart.launch();
        Screen.tap(home, "Greetings");
        View star = row(scenarioPage(home), "Hello").findViewById(R.id.btn_addfavourite);
        assertEquals(R.drawable.favorite, icon(star));
        click(star);
        assertEquals(R.drawable.favorite_added, icon(star));

        // The second launch clears the static data, so the star's filled icon can only come from
        // the database.
        home = AppStart.launch();
        Screen.tap(home, "Greetings");
        RecyclerView rv = (RecyclerView) scenarioPage(home);
        star = row(rv, "Hello").findViewById(R.id.btn_addfavourite);
        assertEquals(R.drawable.favorite_added, icon(star));
        String tid = ((TermListAdapter) rv.getAdapter()).getItem(rv.getChildAdapterPosition(row(rv, "Hello"))).getId();
        assertTrue(SharedClass.helper.isFavourite(tid, "vi"));
        click(star);
        assertEquals(R.drawable.favorite, icon(star));
        assertFalse(SharedClass.helper.isFavourite(tid, "vi"));
    }

    @Test
    public void theFavouritesTabListsTheNewestFirstUnderItsCountAndPlaysAPhrase() throws Exception {
        // Every data source reports a 1000 ms duration, so the shadow player can prepare and
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Phrasebook home = AppStart.launch();
        Screen.tap(home, "Favourites");
        View page = favPage(home).getView();
        // With nothing starred, the page shows only its title row.
        assertEquals("[Favourites (0)]", AppStart.texts(page).toString());

        Screen.tap(home, "Phrases");
        star(home, "Greetings", "Hello", "Goodbye", "How are you?");
        Screen.tap(home, "Favourites");
        // Starred in the order Hello, Goodbye, How are you?, the rows come back in reverse: the
        // newest first.
        assertEquals("[Favourites (3), How are you?, Goodbye, Hello]", AppStart.texts(page).toString());

        // Opening a row shows its Vietnamese text; the opened term's player is then polled until
        // it plays.
        click(row(page, "Goodbye"));
        assertTrue(AppStart.texts(page).contains("Tạm biệt"));
        Term goodbye = favPage(home).opened_term;
        for (int i = 0; i < 50 && (goodbye.getMP(false) == null || !goodbye.getMP(false).isPlaying()); i++) {
            AppStart.idle();
        }
        assertTrue(goodbye.getMP(false).isPlaying());
    }

    @Test
    public void editModeReordersAndDeletesFavouritesAndKeepsThatAfterARestart() throws Exception {
        Phrasebook home = AppStart.launch();
        star(home, "Greetings", "Hello", "Goodbye", "How are you?");
        // The Edit action appears only on the Favourites tab.
        assertNull(Screen.find(home.getWindow().getDecorView(), "Edit"));
        Screen.tap(home, "Favourites");
        RecyclerView rv = list(favPage(home));
        assertEquals("[How are you?, Goodbye, Hello]", favourites(home).toString());

        Screen.tap(home, "Edit");
        // In edit mode the star button becomes a drag handle and each row shows a delete button.
        View handle = row(rv, "Hello").findViewById(R.id.btn_addfavourite);
        assertEquals(View.VISIBLE, handle.getVisibility());
        assertEquals(R.drawable.drag, icon(handle));
        assertEquals(View.VISIBLE, row(rv, "Hello").findViewById(R.id.del).getVisibility());

        // The host's part of a drag: the ItemTouchHelper moves "Hello" to the top, then drops it;
        // the title row stays first.
        ItemTouchHelper.Callback callback = callback(rv);
        RecyclerView.ViewHolder hello = rv.getChildViewHolder(row(rv, "Hello"));
        // Dropping onto the title row is refused, so the title stays at position 0.
        assertFalse(callback.onMove(rv, rv.getChildViewHolder(row(rv, "How are you?")), rv.getChildViewHolder(row(rv, "Favourites (3)"))));
        // Each onMove swaps Hello with the row above it, from third to second and then to first;
        // clearView ends the drag as a lifted finger would.
        callback.onMove(rv, hello, rv.getChildViewHolder(row(rv, "Goodbye")));
        callback.onMove(rv, hello, rv.getChildViewHolder(row(rv, "How are you?")));
        callback.clearView(rv, hello);
        AppStart.idle();
        assertEquals("[Hello, How are you?, Goodbye]", favourites(home).toString());

        // The id is read now because the row is gone once the delete is confirmed.
        String goodbye = tid(home, "Goodbye");
        click(row(rv, "Goodbye").findViewById(R.id.del));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The row stays until the dialog's positive button confirms the delete.
        assertTrue(favourites(home).contains("Goodbye"));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[Hello, How are you?]", favourites(home).toString());
        // The title's count drops from 3 to 2 after the delete.
        assertTrue(AppStart.texts(rv).contains("Favourites (2)"));
        assertFalse(SharedClass.helper.isFavourite(goodbye, "vi"));

        Screen.tap(home, "Done");
        // Done leaves edit mode without changing the order; the button shows the globe again.
        assertEquals("[Hello, How are you?]", favourites(home).toString());
        assertEquals(View.GONE, row(rv, "Hello").findViewById(R.id.del).getVisibility());
        assertEquals(R.drawable.earth2, icon(row(rv, "Hello").findViewById(R.id.btn_addfavourite)));

        home = AppStart.launch();
        Screen.tap(home, "Favourites");
        // After a fresh launch the new order and the deletion are read back from the database.
        assertEquals("[Hello, How are you?]", favourites(home).toString());
    }

    @Test
    public void theGlobeAddsToEveryLearnLanguageOrRemovesFromTheOthers() throws Exception {
        Phrasebook home = AppStart.launch();
        star(home, "Greetings", "Hello");
        Screen.tap(home, "Favourites");
        View page = favPage(home).getView();
        String hello = tid(home, "Hello");
        View globe = row(page, "Hello").findViewById(R.id.btn_addfavourite);
        assertEquals(View.VISIBLE, globe.getVisibility());
        // Outside edit mode the favourites button shows the globe icon.
        assertEquals(R.drawable.earth2, icon(globe));

        // A favourite in every learn language ("vi" is the only one): it stays in the current one.
        click(globe);
        snackbar(home, "Removed from favourites in the other languages.");
        assertTrue(SharedClass.helper.isFavourite(hello, "vi"));

        // A favourite in fewer languages than there are learn languages: it is added in each.
        SharedClass.helper.deleteFav(hello, "vi");
        click(globe);
        snackbar(home, "Added to favourites in all languages.");
        // Every language in R.array.array_language must now hold the favourite; the language is
        // the assertion message.
        for (String lang : home.getResources().getStringArray(R.array.array_language)) {
            assertTrue(lang, SharedClass.helper.isFavourite(hello, lang));
        }
    }

    @Test
    public void aLockedPhraseInTheSearchListCannotBeStarredThroughARecycledRow() {
        AppStart.launch();
        Application app = RuntimeEnvironment.getApplication();
        // An empty search query, resolved to the app's own activity that handles ACTION_SEARCH.
        Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()).putExtra(SearchManager.QUERY, "");
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        FragmentActivity search = (FragmentActivity) AppStart.start(intent.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        AppStart.idle();
        RecyclerView rv = list((LearnerFragment) search.getSupportFragmentManager().findFragmentById(R.id.main_fragment));
        // The list ends with the locked scenario's phrases, in rows that showed open phrases before.
        for (int i = 0; i < 40 && rv.canScrollVertically(1); i++) {
            // Scrolls 300 px at a time, at most 40 times, until the list cannot move down; rows
            // are recycled along the way.
            rv.scrollBy(0, 300);
            AppStart.idle();
        }
        View pro = row(rv, "Two tickets, please").findViewById(R.id.btn_addfavourite);
        // The pro icon marks a locked phrase; tapping it must leave the favourite count for "vi"
        // at 0.
        assertEquals(R.drawable.pro, icon(pro));
        click(pro);
        assertEquals(0, SharedClass.helper.checkFavNum("vi"));
    }

    /** Waits for the snackbar with this text (a snackbar waits until the one before it has gone). */
    static void snackbar(Phrasebook home, String text) {
        // At most 100 idles, because a queued snackbar appears only after the one before it has
        // gone.
        for (int i = 0; i < 100 && Screen.find(home.getWindow().getDecorView(), text) == null; i++) {
            AppStart.idle();
        }
        assertNotNull(text, Screen.find(home.getWindow().getDecorView(), text));
    }

    /** The ItemTouchHelper's callback, which the helper calls as a finger drags a row. */
    static ItemTouchHelper.Callback callback(RecyclerView rv) throws Exception {
        // ItemTouchHelper adds itself to the list as an item decoration, so it is found there, and
        // its private mCallback field is read by reflection.
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper on the favourites list");
    }
}
