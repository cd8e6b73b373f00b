/*
 * Checks MainActivity's start state, namely three tabs, a five-cell discover grid and the
 * empty-playlist message, and the feedback prompt on a later run. visiblePage is also used by the
 * other test classes to find the page the pager shows.
 */
package com.examples.floatyoutube;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.examples.floatyoutube.main.MainActivity;
import com.examples.floatyoutube.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheThreeTabsTheGenresAndTheEmptyPlaylist() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        // The tab order is fixed: index 0 is Top charts, 1 is Discover, 2 is Playlist; the other
        // tests select tabs by these indexes.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Top charts", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Discover", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Playlist", ((TextView) tabs.getChildAt(2)).getText().toString());

        tabs.getChildAt(1).performClick();
        View pager = activity.findViewById(R.id.pager);
        RecyclerView grid = (RecyclerView) visiblePage(pager).findViewById(R.id.recycler_view);
        assertEquals(5, grid.getAdapter().getCount());

        tabs.getChildAt(2).performClick();
        // With nothing saved, the playlist page shows its no_misic_added view.
        assertEquals(View.VISIBLE, visiblePage(pager).findViewById(R.id.no_misic_added).getVisibility());
    }

    /**
     * Returns the first child of the pager whose visibility is VISIBLE, or null if there is none.
     */
    static View visiblePage(View pager) {
        android.view.ViewGroup group = (android.view.ViewGroup) pager;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void everyTenthRunAsksForFeedbackAndOkOpensTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        // The run count starts at 8 under runCount1 in the wefw preferences: the next start makes
        // 9 and shows nothing, and the one after makes 10 and asks for feedback.
        app.getSharedPreferences("wefw", Context.MODE_PRIVATE).edit().putInt("runCount1", 8).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the click run before the count and the started intent are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new Prefs(app).getRatePressedTimes());
        assertEquals("market://details?id=com.examples.floatyoutube", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
