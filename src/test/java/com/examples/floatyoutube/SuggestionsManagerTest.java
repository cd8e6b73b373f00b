/*
 * Robolectric tests of SuggestionsManager's matching, ordering, display limit and stored limit,
 * with each manager built on the test application.
 */
package com.examples.floatyoutube;

import com.examples.floatyoutube.search.SuggestionsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsManagerTest {

    @Test
    public void suggestionsMatchIgnoringCaseNewestFirstWithoutDuplicates() {
        SuggestionsManager manager = new SuggestionsManager(RuntimeEnvironment.getApplication());
        manager.addQuery("Rock");
        manager.addQuery("pop");
        manager.addQuery("hard rock");
        manager.addQuery("ROCK");
        manager.addQuery("");
        // ROCK is dropped as a case-insensitive duplicate, keeping Rock's spelling and place, and
        // the empty query is never stored; matching finds the text anywhere, so hard rock matches.
        assertEquals(List.of("hard rock", "Rock"), manager.findSuggestions("roCK"));
        assertEquals(List.of("hard rock", "pop", "Rock"), manager.findSuggestions(""));
    }

    @Test
    public void twentyAreShownAndTheNewest150Kept() {
        SuggestionsManager manager = new SuggestionsManager(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 160; i++) {
            manager.addQuery("q" + i);
        }
        assertEquals(20, manager.findSuggestions("").size());
        assertEquals("q159", manager.findSuggestions("").get(0));
        // Q matches every stored query, since matching ignores case.
        assertEquals(20, manager.findSuggestions("Q").size());

        // A second manager reads what the first stored: of q0 to q159 only the newest 150, q10 to
        // q159, are kept, and q10 and q100 to q109 contain q10, which makes 11 matches with the
        // oldest, q10, last.
        List<String> stored = new SuggestionsManager(RuntimeEnvironment.getApplication()).findSuggestions("q10");
        assertEquals(11, stored.size());
        assertEquals("q10", stored.get(10));
    }
}
