/*
 * Checks finding phrases three ways: through the menu's search item and its dialog, through a
 * SEARCH intent delivered straight to SearchLearner, and through the suggested phrase card on the
 * menu. SearchBox answers the platform's searchable lookup by building a SearchableInfo from the
 * activity's searchable meta-data, which the menu-search test needs for the search dialog to
 * appear. query() builds a SEARCH intent aimed at whichever activity the manifest resolves it to.
 * shown() idles and then lists the texts on the search screen, so each check sees the list after
 * it has been refreshed.
 */
package com.drabetia.vietnamese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.SearchView;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Search (the menu's search item and the SEARCH intent) and the menu's suggested phrase. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The host's search part: the searchable info it reads from the activity's meta-data. */
    @Implements(SearchManager.class)
    public static class SearchBox extends ShadowSearchManager {
        /**
         * Loads the android.app.searchable XML from the given activity's meta-data and builds a
         * SearchableInfo from it through a constructor that is not public, reached by reflection.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName activity) {
            try {
                Context app = RuntimeEnvironment.getApplication();
                XmlResourceParser xml = app.getPackageManager().getActivityInfo(activity, PackageManager.GET_META_DATA)
                        .loadXmlMetaData(app.getPackageManager(), "android.app.searchable");
                // Stops at the first start tag, the root element, so the attribute set handed to
                // SearchableInfo is that element's.
                while (xml.next() != XmlResourceParser.START_TAG) {
                }
                return ReflectionHelpers.callConstructor(SearchableInfo.class, ClassParameter.from(Context.class, app),
                        ClassParameter.from(AttributeSet.class, Xml.asAttributeSet(xml)), ClassParameter.from(ComponentName.class, activity));
            } catch (Exception e) {
                // Any failure to find or parse the meta-data fails the test at once.
                throw new AssertionError(e);
            }
        }
    }

    /** The SEARCH intent as the search box sends it, to the activity the manifest declares for it. */
    static Intent query(String text) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so resolveActivity picks the app's own
        // searchable activity.
        Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()).putExtra(SearchManager.QUERY, text);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // Naming the resolved class makes the intent explicit, so it starts exactly that activity.
        return intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    static List<String> shown(ActivityController<SearchLearner> search) {
        AppStart.idle();
        return AppStart.texts(search.get().getWindow().getDecorView());
    }

    @Test
    @Config(shadows = {Player.class, SearchBox.class})
    public void theMenusSearchListsWhatAQueryFindsIgnoringCaseAndAccentsAndEachPhraseOpensAndPlays() {
        // Each clip reports a 1000 ms length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Phrasebook home = AppStart.launch();
        // The search item starts SearchLearner with no query, built here from the started intent;
        // its list stays empty until a query arrives.
        shadowOf(home).clickMenuItem(R.id.search_option);
        ActivityController<SearchLearner> search = Robolectric.buildActivity(SearchLearner.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals(Collections.emptyList(), shown(search));

        // The search box asks for the query and sends it to the screen on top.
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        ((SearchView) ReflectionHelpers.getField(box, "mSearchView")).setQuery("CHAO", true);
        // Submitting CHAO through the dialog's private mSearchView starts a new SEARCH intent,
        // which is handed to the running search screen as a new intent.
        search.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Upper case without accents still finds Hello, whose Vietnamese is Xin chào.
        assertEquals(Arrays.asList("Hello"), shown(search));
        Screen.tap(search.get(), "Hello");
        assertTrue(shown(search).contains("Xin chào"));
        LearnerFragment list = (LearnerFragment) search.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        MediaPlayer player = null;
        // Polls up to 50 idles until the opened row has a player in the STARTED state;
        // getMP(false) is read again on each pass, since it may be null on the early ones.
        for (int i = 0; i < 50 && (player == null || shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            AppStart.idle();
            player = list.getOpenedTerm().getMP(false);
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        search.get().onBackPressed();
        // Back finishes the search screen instead of returning to an earlier list.
        assertTrue(search.get().isFinishing());
    }

    @Test
    public void aQueryInTheStartingIntentIsListedOneMatchingNothingEmptiesTheListAndAnEmptyOneIsHarmless() {
        AppStart.launch();
        // The query comes in the starting intent; where is matches three phrases, listed in this
        // order.
        ActivityController<SearchLearner> search = Robolectric.buildActivity(SearchLearner.class, query("where is")).setup();
        assertEquals(Arrays.asList("Where is the toilet?", "Where is the station?", "Where is the hospital?"), shown(search));

        search.newIntent(query("xyz"));
        // A query that matches nothing leaves the list empty.
        assertEquals(Collections.emptyList(), shown(search));

        // An empty query lists phrases again, Hello among them, and leaves the screen open.
        search.newIntent(query(""));
        assertTrue(shown(search).contains("Hello"));
        assertFalse(search.get().isFinishing());
    }

    @Test
    public void theSuggestedPhraseCardOpensItsPhraseAndBackReturnsToTheMenu() {
        Phrasebook home = AppStart.launch();
        MenuScenarioFragment menu = (MenuScenarioFragment) home.getSupportFragmentManager().findFragmentByTag("menu");
        // The suggested term's id is matched against every phrase in the loaded data to get its
        // titles; if nothing matches, phrase stays null and its first use throws.
        String tid = menu.getSuggestTerm().getId();
        TermBean phrase = null;
        for (CategoryBean category : SharedClass.phrasebean.getCategoryBeanArray())
            for (ScenarioBean scenario : category.getScenarioBeanArray())
                for (SubScenarioBean sub : scenario.getSubScenarioBeanArray())
                    for (TermBean tb : sub.getTermBeanArray())
                        if (tb.getTid().equals(tid))
                            phrase = tb;
        View decor = home.getWindow().getDecorView();
        // The card shows each | in a title as /, so both titles are converted before comparing.
        String english = phrase.getTitle("en").replace("|", "/");
        List<String> card = AppStart.texts(decor);
        assertTrue(card.toString(), card.contains(english) && card.contains(phrase.getTitle("vi").replace("|", "/")));

        Screen.tap(home, english);
        // Tapping the card puts a page tagged suggest over the menu, titled Suggestion, with the
        // suggested phrase open and its panel visible.
        assertEquals("Suggestion", home.slidingTabLayout.getTabAt(0).getText());
        LearnerFragment page = (LearnerFragment) home.getSupportFragmentManager().findFragmentByTag("suggest");
        assertEquals(tid, page.getOpenedTerm().getId());
        assertEquals(View.VISIBLE, page.getOpenedTerm().getChildView().getVisibility());

        home.onBackPressed();
        AppStart.idle();
        assertEquals("Phrases", home.slidingTabLayout.getTabAt(0).getText());
        // Back removes the suggest page entirely, and the menu again shows the card and the
        // scenarios.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("suggest"));
        assertTrue(AppStart.texts(decor).containsAll(Arrays.asList(english, "Greetings")));
    }
}
