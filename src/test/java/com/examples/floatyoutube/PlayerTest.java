/*
 * Drives FloatService's floating window end to end under Robolectric. A tap in a list queues a
 * service intent, runStartedService starts the service with it, and the window is found among the
 * WindowManager views of type TYPE_SYSTEM_ALERT. Tests then check the URI given to the VideoView,
 * the header and title, the queue, favorites, drags and taps, minimize and maximize, the settings
 * menu and screen off and on. Later intents go straight to onStartCommand on the same service
 * object, to see how a running window reacts.
 */
package com.examples.floatyoutube;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.examples.floatyoutube.app.App;
import com.examples.floatyoutube.main.MainActivity;
import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.service.FloatService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The floating windows that are shown now. */
    private List<View> windows() {
        // Shadow.extract gives Robolectric's record of every view added to the WindowManager.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        List<View> windows = new ArrayList<>();
        for (View view : wm.getViews()) {
            // Only TYPE_SYSTEM_ALERT views count; these tests treat them as the floating windows
            // and ignore any other added view.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                windows.add(view);
            }
        }
        return windows;
    }

    /** Runs the service that the app started, as the host would. */
    private View runStartedService() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1; later commands in
        // these tests use start ids 2, 3 and 4.
        Robolectric.buildService(FloatService.class, intent).create().startCommand(0, 1);
        // The first floating window; tests that open a second one read index 1 instead.
        return windows().get(0);
    }

    private static String playing(View window) {
        // The URI string last set on the window's VideoView, or null before any is set.
        return shadowOf((VideoView) window.findViewById(R.id.video_view)).getVideoURIString();
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    private static void awaitPlaying(final View window, final String videoId) throws Exception {
        // String.valueOf turns a null URI into "null", so polling doesn't throw before a video is
        // set; the id is matched between slashes, as in .../vid00000002/18.mp4.
        StandIn.await(() -> String.valueOf(playing(window)).contains("/" + videoId + "/"));
    }

    private MainActivity topCharts() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the top charts have rows that can be tapped.
        StandIn.await(() -> ListJobsTest.page(activity).getAdapter().getCount() > 0);
        return activity;
    }

    private static void tapRow(RecyclerView list, int position, int id) {
        // An id of 0 taps the whole row; any other id taps that child view, such as R.id.download.
        View row = list.getAdapter().getView(position, null, list);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    @Test
    public void tappingATopChartsRowPlaysItsLowestMp4WithSoundInTheWindow() throws Exception {
        MainActivity activity = topCharts();
        // Row 1 is Midnight Rock Anthem, the second of the six chart videos.
        tapRow(ListJobsTest.page(activity), 1, 0);
        View window = runStartedService();
        // The header is the source's label followed by the queue size in brackets: six chart rows
        // give "Top charts (6)".
        assertEquals("Top charts (6)", text(window, R.id.header));
        assertEquals("Midnight Rock Anthem", text(window, R.id.name_of_video));
        awaitPlaying(window, "vid00000002");
        assertTrue(playing(window).endsWith("/18.mp4"));
    }

    @Test
    public void sharedLinksPlayInTheWindow() throws Exception {
        ((App) app).getPlaylistManager().addToPlaylist(new Gson().fromJson("{'id':{'videoId':'vid00000001'}}", ItemElement.class));
        // A VIEW intent with a youtu.be link makes MainActivity send the video to the service, and
        // the window header shows the link itself.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/vid00000004"))).setup();
        View window = runStartedService();
        assertEquals("https://youtu.be/vid00000004", text(window, R.id.header));
        awaitPlaying(window, "vid00000004");

        // A SEND carrying the app's own share link plays vid00000005 in a window from a newly
        // built service; index 1 because the first window is still shown.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "http://floatshare.example?watch=vid00000005");
        Robolectric.buildActivity(MainActivity.class, send).setup();
        Intent play = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FloatService.class, play).create().startCommand(0, 1);
        awaitPlaying(windows().get(1), "vid00000005");
    }

    @Test
    public void aVideoTheStandInDoesNotKnowClosesTheWindowAndOpensTheMainScreen() throws Exception {
        // unknown1 is an id the server has no video data for.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=unknown1"))).setup();
        Robolectric.buildService(FloatService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // A load failure removes the window, shows a toast and opens the main screen.
        StandIn.await(() -> windows().isEmpty());
        assertEquals("Can't load video. Try again", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextAndPrevWrapAndAClipsEndFollowsRepeatThenRandomThenNext() throws Exception {
        MainActivity activity = topCharts();
        // Row 5 is the last of the six (vid00000008), so next wraps to the first video,
        // vid00000001, and prev wraps back.
        tapRow(ListJobsTest.page(activity), 5, 0);
        View window = runStartedService();
        awaitPlaying(window, "vid00000008");
        window.findViewById(R.id.next).performClick();
        awaitPlaying(window, "vid00000001");
        window.findViewById(R.id.prev).performClick();
        awaitPlaying(window, "vid00000008");

        ShadowVideoView video = shadowOf((VideoView) window.findViewById(R.id.video_view));
        // Random and then repeat are both switched on before the clip ends.
        window.findViewById(R.id.random).performClick();
        window.findViewById(R.id.repeat).performClick();
        int toasts = ShadowToast.shownToastCount();
        // With repeat on, the clip's end announces the same video as next: exactly one toast,
        // naming Electronic Dawn.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Next: Electronic Dawn", ShadowToast.getTextOfLatestToast());

        // Repeat is switched off again while random stays on.
        window.findViewById(R.id.repeat).performClick();
        video.getOnCompletionListener().onCompletion(null);
        awaitPlaying(window, "vid00000001");
    }

    @Test
    public void favoriteTogglesTheVideoInThePlaylistAndTheHeaderCountFollows() throws Exception {
        MainActivity activity = topCharts();
        tapRow(ListJobsTest.page(activity), 0, 0);
        View window = runStartedService();
        // Favorite saves the playing video; idling lets the playlist tab refresh before it is
        // selected.
        window.findViewById(R.id.favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        RecyclerView playlist = ListJobsTest.page(activity);
        assertEquals(List.of("Sunny Morning Pop"), ListJobsTest.rows(playlist));

        // Playing from the playlist gives a queue of one item, so the second window's header reads
        // "Playlist (1)".
        tapRow(playlist, 0, 0);
        Robolectric.buildService(FloatService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        View second = windows().get(1);
        assertEquals("Playlist (1)", text(second, R.id.header));
        second.findViewById(R.id.favorite).performClick();
        // Unfavoriting in a window whose queue came from the playlist shrinks that queue at once,
        // and the header drops to (0).
        assertEquals("Playlist (0)", text(second, R.id.header));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the playlist tab has no rows and shows no_misic_added.
        assertEquals(List.of(), ListJobsTest.rows(playlist));
        assertEquals(View.VISIBLE, MainActivityTest.visiblePage(activity.findViewById(R.id.pager)).findViewById(R.id.no_misic_added).getVisibility());

        // Random on the now empty queue plays the current video again.
        second.findViewById(R.id.random).performClick();
        // No assertion follows: the check is that the end of a clip on an empty queue returns
        // without throwing.
        shadowOf((VideoView) second.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void theQueueInsideTheWindowPlaysARowAndSavesOne() throws Exception {
        MainActivity activity = topCharts();
        tapRow(ListJobsTest.page(activity), 0, 0);
        View window = runStartedService();
        RecyclerView queue = (RecyclerView) window.findViewById(R.id.recycler_view);
        // The queue is the six-row chart; row 2 is City Lights Hip Hop, vid00000003.
        tapRow(queue, 2, 0);
        awaitPlaying(window, "vid00000003");
        assertEquals("City Lights Hip Hop", text(window, R.id.name_of_video));
        // Row 3's button saves Blue Note Jazz Evening, which becomes the first entry of the
        // playlist that was empty.
        tapRow(queue, 3, R.id.download);
        assertEquals("Blue Note Jazz Evening", ((App) app).getPlaylistManager().getPlaylist().get(0).toString());
    }

    @Test
    public void aNewVideoWhileTheWindowIsShownIsPlayedThere() throws Exception {
        MainActivity activity = topCharts();
        tapRow(ListJobsTest.page(activity), 0, 0);
        // Both taps queue their intents before any service runs; the second is then given to the
        // service that is already running.
        Intent first = shadowOf(app).getNextStartedService();
        tapRow(ListJobsTest.page(activity), 4, 0);
        Intent second = shadowOf(app).getNextStartedService();
        FloatService service = Robolectric.buildService(FloatService.class, first).create().startCommand(0, 1).get();
        service.onStartCommand(second, 0, 2);
        // Still one window: the second intent's video, row 4 (vid00000006), replaces the playing
        // one instead of opening another window.
        assertEquals(1, windows().size());
        awaitPlaying(windows().get(0), "vid00000006");
    }

    @Test
    public void closeMinimizeAndMaximize() throws Exception {
        MainActivity activity = topCharts();
        tapRow(ListJobsTest.page(activity), 2, 0);
        FloatService service = Robolectric.buildService(FloatService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        View window = windows().get(0);
        // The minimized width, compared again after maximize and after minimize.
        int miniWidth = window.getLayoutParams().width;

        // A vertical drag moves the window and does not maximize it; a tap does.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A 100-pixel drag downward, from y 10 to y 110, moves the window's y by exactly 100.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 10, 110, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 110, 0));
        assertEquals(100, ((WindowManager.LayoutParams) window.getLayoutParams()).y);
        // A drag starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Down and up at the same point count as a tap, which starts TActivity behind the window.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 5, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 5, 0));
        assertEquals(TActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Idling for a second lets the delayed resize run before the width is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(window.getLayoutParams().width > miniWidth);
        // The window's own back key shrinks it straight to the minimized width.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(miniWidth, window.getLayoutParams().width);

        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 5, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap queued another TActivity; built here, its back press asks the service to
        // minimize and then finishes.
        TActivity behind = Robolectric.buildActivity(TActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        behind.onBackPressed();
        assertTrue(behind.isFinishing());
        // The minimize intent sent by that back press reaches the running service with start id 2.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals(miniWidth, window.getLayoutParams().width);

        // Close removes the window and opens the main screen with the last video as currentVideo.
        window.findViewById(R.id.close).performClick();
        assertTrue(windows().isEmpty());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("City Lights Hip Hop", main.getSerializableExtra("currentVideo").toString());
        // Tapping a row after the window has closed opens it again in the same service.
        tapRow(ListJobsTest.page(activity), 0, 0);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        assertEquals(1, windows().size());
        // A bare "close" extra closes the window as well.
        service.onStartCommand(new Intent().putExtra("close", true), 0, 4);
        assertTrue(windows().isEmpty());

        // The intent recorded at close, which carries currentVideo, reopens the main screen.
        final MainActivity reopened = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        StandIn.await(() -> ListJobsTest.page(reopened).getAdapter().getCount() > 0);
        assertEquals(2, ListJobsTest.page(reopened).getSelectedItemPosition());
    }

    @Test
    public void settingsMenuSharesTheAppLinkAndWatchesOnYoutube() throws Exception {
        MainActivity activity = topCharts();
        tapRow(ListJobsTest.page(activity), 0, 0);
        View window = runStartedService();
        window.findViewById(R.id.settings).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Share sends the app's own link for the playing video, wrapped in a chooser intent under
        // EXTRA_INTENT.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share));
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://floatshare.example?watch=vid00000001", share.getStringExtra(Intent.EXTRA_TEXT));
        // Watch on YouTube opens the http watch URL for the same id.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.watch_on_youtube));
        assertEquals("http://www.youtube.com/watch?v=vid00000001", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRowsButtonSendsTheVideoLinkToAMessenger() throws Exception {
        MainActivity activity = topCharts();
        // Row 3 is vid00000005; the row's button sends its https watch link to a messenger.
        tapRow(ListJobsTest.page(activity), 3, R.id.download);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.youtube.com/watch?v=vid00000005", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void screenOffPausesAndHoldsCommandsUntilTheScreenIsOn() throws Exception {
        MainActivity activity = topCharts();
        tapRow(ListJobsTest.page(activity), 0, 0);
        FloatService service = Robolectric.buildService(FloatService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Screen off pauses the VideoView.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, shadowOf((VideoView) windows().get(0).findViewById(R.id.video_view)).getCurrentVideoState());
        // While the screen is off, a close command leaves the window in place.
        service.onStartCommand(new Intent().putExtra("close", true), 0, 2);
        assertEquals(1, windows().size());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the screen on shows the terms toast; after that the next close removes the
        // window.
        assertEquals(app.getString(R.string.youtube_terms), ShadowToast.getTextOfLatestToast());
        service.onStartCommand(new Intent().putExtra("close", true), 0, 3);
        assertTrue(windows().isEmpty());
    }
}
