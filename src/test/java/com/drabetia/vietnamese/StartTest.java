/*
 * Launches the app through AppStart and checks the scenario menu once the phrase data has loaded:
 * the action bar title, the fixed tiles, one tile per scenario across every category of
 * SharedClass.phrasebean, the suggested term's translation, and the layout of the last block. A
 * second test runs under a German locale qualifier and checks only that the splash has gone.
 */
package com.drabetia.vietnamese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The start: the launcher's intent ends on the scenario menu, once the data has loaded. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsEveryScenarioTileOfThePhraseData() {
        Phrasebook home = AppStart.launch();
        List<String> shown = AppStart.texts(home.getWindow().getDecorView());
        assertEquals("Vietnamese", home.getSupportActionBar().getTitle());
        assertTrue(shown.containsAll(java.util.Arrays.asList("Phrases", "Favourites")));
        int tiles = 0;
        for (CategoryBean category : SharedClass.phrasebean.getCategoryBeanArray()) {
            for (ScenarioBean scenario : category.getScenarioBeanArray()) {
                assertTrue(scenario.getTitle("en"), shown.contains(scenario.getTitle("en")));
                tiles++;
            }
        }
        // The count pins the phrase data at 8 scenarios, so any change to that data changes this
        // number.
        assertEquals(8, tiles);
        MenuScenarioFragment menu = (MenuScenarioFragment) home.getSupportFragmentManager().findFragmentByTag("menu");
        // menu is the fragment tagged "menu", and the translation of its suggested term must be
        // among the shown texts.
        assertTrue(shown.contains(menu.getSuggestTerm().getTranslate()));
        // The eighth tile opens a block of its own: it takes the left column, and "?" tiles
        // fill the other two.
        View grid = home.findViewById(R.id.menu_container);
        View column = Screen.find(grid, "Sightseeing");
        // Climbs from the Sightseeing text until the parent's parent is menu_container, which
        // makes column a direct child of a block inside the grid.
        while (column.getParent().getParent() != grid) {
            column = (View) column.getParent();
        }
        ViewGroup block = (ViewGroup) column.getParent();
        assertEquals(column, block.getChildAt(0));
        // Each of the three columns holds exactly one child, so the block has a single row.
        for (int i = 0; i < 3; i++) {
            assertEquals(1, ((ViewGroup) block.getChildAt(i)).getChildCount());
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void aUserLanguageWithoutPhrasesStillLeavesTheSplash() {
        Phrasebook home = AppStart.launch();
        // splash is read straight from Phrasebook. GONE means the launch finished even though the
        // locale has no phrases.
        assertEquals(View.GONE, home.splash.getVisibility());
    }
}
