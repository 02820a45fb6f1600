/*
 * Robolectric tests under a large-screen qualifier that launch the home Phrasebook activity and
 * drive it by tapping on-screen text. Nothing here starts activities for results by itself, so two
 * helpers do that work. openLearner takes the Learner intent that home asked for, pauses home and
 * starts the Learner. back finishes that Learner, hands its result to home and resumes home. For
 * each Learner, openLearner must come before back, and each openLearner call uses up one pending
 * started-for-result intent. The last two tests start MenuScenario and TabActivity directly, after
 * AppStart.host().
 */
package com.drabetia.vietnamese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The large-screen layout, and the screens nothing else in the app starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-port")
public class LargeScreenTest {

    /**
     * Searching from the decor view rather than the content view also reaches the action bar,
     * where the Learner shows its title.
     */
    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The menu's "?" tiles: the tiles that show an icon and no label. */
    static void questionTiles(View v, List<View> out) {
        // A tile counts only if it carries the icon-item id, is clickable, and has a label child
        // that exists but is GONE; a scenario tile with a visible label is skipped.
        if (v.getId() == R.id.item_withicon && v.isClickable()) {
            View label = v.findViewById(R.id.item_text);
            if (label != null && label.getVisibility() == View.GONE) {
                out.add(v);
            }
        }
        // The search is depth-first in child order, so the list is in layout order and a test's
        // tiles.get(0) is the first "?" tile laid out.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                questionTiles(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The host's part: starts the Learner that home asked for, with home paused behind it. */
    static Learner openLearner(Phrasebook home, int requestCode) {
        // Robolectric removes the returned intent from home's queue, so calling this twice after a
        // single start returns null and fails the assertNotNull.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        assertEquals(requestCode, started.requestCode);
        assertEquals(Learner.class.getName(), started.intent.getComponent().getClassName());
        // Pausing home before starting the Learner gives the lifecycle order of a real launch;
        // back later resumes home, so the two stay paired.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        Learner learner = (Learner) AppStart.start(started.intent);
        AppStart.idle();
        return learner;
    }

    /** Back on the Learner; the host hands its result to home and brings home to the front. */
    static void back(Phrasebook home, Learner learner) {
        learner.onBackPressed();
        AppStart.idle();
        assertTrue(learner.isFinishing());
        // Robolectric matches the Learner's intent to the request code home used and calls home's
        // onActivityResult with the Learner's result code and data; this must follow the finishing
        // check so the result is final.
        shadowOf(home).receiveResult(learner.getIntent(), shadowOf(learner).getResultCode(), shadowOf(learner).getResultIntent());
        // performResume is hidden API, so it is called by reflection after the result is
        // delivered; this is the same order as a real return, where onActivityResult comes before
        // onResume.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        AppStart.idle();
    }

    static String title(Activity a) {
        // String.valueOf turns a null title into the text "null", so a missing title fails the
        // equality check instead of throwing.
        return String.valueOf(((androidx.appcompat.app.AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    /** A 7-inch tablet held sideways: its wide grid ends each category with a "?" tile. */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-large-land")
    public void theMenuPagerShowsTheScenariosAndTheSharePageThatAQuestionTileOpens() {
        Phrasebook home = AppStart.launch();
        VerticalViewPager pager = home.findViewById(R.id.menu_pager);
        // The pager holds both the scenario page and the share page's entries, so all four texts
        // are found in one search.
        assertTrue(AppStart.texts(pager).containsAll(Arrays.asList("Greetings", "Sightseeing",
                "Tell us what you think", "Recommend to a friend")));
        assertEquals(0, pager.getCurrentItem());
        List<View> tiles = new ArrayList<>();
        questionTiles(pager, tiles);
        assertFalse("no ? tile", tiles.isEmpty());
        // The first "?" tile sits on page 0; clicking it must move the vertical pager to page 1,
        // the share page.
        tiles.get(0).performClick();
        AppStart.idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aScenarioOpensInLearnerAndBackReturnsToTheMenu() {
        Phrasebook home = AppStart.launch();
        Screen.tap(home, "Greetings");
        // A scenario tap must request a Learner with code 600 whose action bar shows the scenario
        // name.
        Learner learner = openLearner(home, 600);
        assertEquals("Greetings", title(learner));
        assertTrue(AppStart.texts(decor(learner)).containsAll(Arrays.asList("Hello", "Thank you")));
        back(home, learner);
        // After the round trip through back, home must accept a second scenario tap and start a
        // new Learner.
        Screen.tap(home, "Restaurant");
        assertEquals("Restaurant", title(openLearner(home, 600)));
    }

    @Test
    public void theFavouritesTabOpensLearnerWithTheFavouritesAndComesBackToPhrases() {
        Phrasebook home = AppStart.launch();
        Screen.tap(home, "Greetings");
        Learner greetings = openLearner(home, 600);
        View row = Screen.find(decor(greetings), "Hello");
        // Climbs from the "Hello" text to the RecyclerView's direct child, the whole row, so the
        // favourite button of that row is the one clicked.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_addfavourite).performClick();
        back(home, greetings);

        Screen.tap(home, "Favourites");
        // Tapping Favourites selects tab 1 and starts a Learner with the same request code 600;
        // after back, selection must return to tab 0.
        assertEquals(1, home.slidingTabLayout.getSelectedTabPosition());
        Learner favourites = openLearner(home, 600);
        assertEquals("Favourites", title(favourites));
        // "Favourites (1)" shows the count of the single phrase added above.
        assertTrue(AppStart.texts(decor(favourites)).containsAll(Arrays.asList("Favourites (1)", "Hello")));
        back(home, favourites);
        assertEquals(0, home.slidingTabLayout.getSelectedTabPosition());
    }

    @Test
    public void theSuggestedPhraseOpensInLearnerAndIsHandedBackToTheCard() {
        Phrasebook home = AppStart.launch();
        // The first item_title inside the pager is the suggestion card's phrase, read so the test
        // taps whatever phrase is suggested.
        TextView card = home.findViewById(R.id.menu_pager).findViewById(R.id.item_title);
        String phrase = card.getText().toString();
        Screen.tap(home, phrase);
        // The suggestion opens with request code 800, which keeps it apart from scenario launches.
        Learner learner = openLearner(home, 800);
        assertTrue(AppStart.texts(decor(learner)).contains(phrase));
        back(home, learner);
        assertEquals(Activity.RESULT_OK, shadowOf(learner).getResultCode());
        // The Learner returns the phrase it was opened with: the result's "suggestion" extra must
        // equal the "opened" extra of its start intent, and the card must still show that phrase.
        assertEquals(learner.getIntent().getStringExtra("opened"), shadowOf(learner).getResultIntent().getStringExtra("suggestion"));
        assertEquals(phrase, ((TextView) home.findViewById(R.id.menu_pager).findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void menuScenarioOpensShowingTheScenarioMenu() {
        AppStart.host();
        Activity menu = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), MenuScenario.class));
        AppStart.idle();
        assertTrue(AppStart.texts(decor(menu)).containsAll(Arrays.asList("Greetings", "Sightseeing", "Recommend to a friend")));
    }

    @Test
    public void tabActivityOpensWithItsLearnerUnderAnActionBar() {
        AppStart.host();
        TabActivity tab = (TabActivity) AppStart.start(new Intent(RuntimeEnvironment.getApplication(), TabActivity.class));
        AppStart.idle();
        assertTrue(tab.getSupportActionBar().isShowing());
        // Only the activity's support action bar may show; a separate R.id.toolbar view in the
        // layout would be an extra, empty bar.
        assertNull("a second, empty bar", tab.findViewById(R.id.toolbar));
        Fragment learner = tab.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        assertTrue(learner instanceof LearnerFragment);
        // isInLayout is true only for a fragment inflated from the layout, so the Learner must
        // come from the layout and not be added in code.
        assertTrue(learner.isInLayout());
        assertTrue(learner.getView().isShown());
    }
}
