/*
 * Robolectric tests of the list screens and their loading: the top charts tab with its file cache
 * and its failure toast, the discover grid opening a playlist, search suggestions and results, the
 * new-version dialog and the FManager flag. The system properties floatyoutube.server and
 * floatyoutube.api choose where the app fetches from; each test that changes one sets it back to
 * the stub.server value in finally, so later tests are not affected. StandIn.await holds a test
 * until a condition that loading reaches later is true.
 */
package com.examples.floatyoutube;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.examples.floatyoutube.discover.PlaylistActivity;
import com.examples.floatyoutube.f.FManager;
import com.examples.floatyoutube.main.MainActivity;
import com.examples.floatyoutube.search.SearchResultsActivity;
import com.examples.floatyoutube.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

    /**
     * The Application the activities run in; tests read started activities and the files directory
     * from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * The RecyclerView inside the pager page that is shown now, which belongs to the selected tab.
     */
    static RecyclerView page(MainActivity activity) {
        return (RecyclerView) MainActivityTest.visiblePage(activity.findViewById(R.id.pager)).findViewById(R.id.recycler_view);
    }

    @Test
    public void topChartsListTheCountrysChart() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list starts empty, so the rows are only checked once the chart has arrived.
        StandIn.await(() -> page(activity).getAdapter().getCount() > 0);
        // The country is checked first because the test's name ties the expected six titles, in
        // this order, to that country.
        assertEquals("US", Utils.getCountryCode(activity));
        assertEquals(List.of("Sunny Morning Pop", "Midnight Rock Anthem", "City Lights Hip Hop",
                "Blue Note Jazz Evening", "Summer Pop Hit", "Electronic Dawn"), rows(page(activity)));
        // A plain start shows neither the feedback prompt nor the new-version dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void topChartsShowTheCachedListFirstThenRefreshTheCache() throws Exception {
        // top_rated in the files directory is the cache file; it is filled with one cached row
        // before the screen starts.
        File cache = new File(app.getFilesDir(), "top_rated");
        Utils.saveJson(cache, "{\"items\":[{\"id\":\"cached1\",\"snippet\":{\"title\":\"Cached Song\"}}]}");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends once the downloaded chart, which contains vid00000001, has replaced the
        // cache file, yet the screen still shows only the cached row: the fresh data updates the
        // file, not the list on screen.
        StandIn.await(() -> Utils.getStringFromFile(cache).contains("vid00000001"));
        assertEquals(List.of("Cached Song"), rows(page(activity)));
    }

    @Test
    public void topChartsToastWhenNothingLoads() throws Exception {
        // Port 9 on the local host normally refuses connections, so every fetch fails straight
        // away.
        System.setProperty("floatyoutube.server", "http://127.0.0.1:9");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Cant't load top videos. Check internet", ShadowToast.getTextOfLatestToast());
        } finally {
            // Put back in finally, so a failed assertion doesn't leave later tests pointing at the
            // dead address.
            System.setProperty("floatyoutube.server", System.getProperty("stub.server"));
        }
    }

    @Test
    public void tappingAGenreOpensItsPlaylist() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView grid = page(activity);
        // Cell 1 of the genre grid is Rock, as the title of the playlist screen it opens shows.
        grid.getAdapter().getView(1, null, grid).performClick();

        // The click only records the intent; Robolectric does not start activities by itself, so
        // the test builds PlaylistActivity from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        final PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        assertEquals("Rock", playlist.getActionBar().getTitle());
        final RecyclerView list = (RecyclerView) playlist.findViewById(R.id.recycler_view);
        StandIn.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(List.of("Midnight Rock Anthem", "Rock Ballad for the Road"), rows(list));
    }

    @Test
    public void searchSuggestsEarlierQueriesAndShowsTheResults() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two saved queries; typing "Po" then yields only "pop hits", showing that lookup ignores
        // case and leaves out "jazz".
        activity.getSuggestionsManager().addQuery("pop hits");
        activity.getSuggestionsManager().addQuery("jazz");
        AutoCompleteTextView query = (AutoCompleteTextView) activity.getWindow().getDecorView().findViewById(R.id.search_src_text);

        query.setText("Po");
        ListAdapter suggestions = query.getAdapter();
        assertEquals(1, suggestions.getCount());
        assertEquals("pop hits", suggestions.getItem(0));
        // Choosing the suggestion starts the search screen with it as the "query" extra.
        query.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("pop hits", shadowOf(app).getNextStartedActivity().getStringExtra("query"));

        query.setText("Rock");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting stores the query as typed, and lookup ignores case, so "ROCK" finds "Rock".
        assertEquals(List.of("Rock"), activity.getSuggestionsManager().findSuggestions("ROCK"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        final SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        // The results screen titles itself "Search: " followed by the query.
        assertEquals("Search: Rock", results.getTitle());
        final RecyclerView list = (RecyclerView) results.findViewById(R.id.recycler_view);
        StandIn.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(List.of("Midnight Rock Anthem", "Rock Ballad for the Road"), rows(list));
    }

    @Test
    public void aNewVersionLinkAsksToUseItAndOpensIt() throws Exception {
        // A StandInServer that offers the given app link; floatyoutube.api points at it for this
        // test only.
        StandInServer server = new StandInServer(0, "http://new.example/app.apk", false);
        System.setProperty("floatyoutube.api", server.getUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Use new version!", shadowOf(dialog).getTitle());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs what the button posted before the started activity is
            // checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("http://new.example/app.apk", shadowOf(app).getNextStartedActivity().getDataString());
            // Accepting the new version also finishes the main screen.
            assertTrue(activity.isFinishing());
        } finally {
            System.setProperty("floatyoutube.api", System.getProperty("stub.server"));
            server.stop();
        }
    }

    @Test
    public void theRemoteFlagIsReadFromTheServer() throws Exception {
        final FManager fManager = new FManager();
        // A newly built FManager turns isF() true once it has read the flag from the server.
        StandIn.await(() -> fManager.isF());
    }
}
