/*
 * Robolectric tests of link recognition and conversion in Utils, of wrap-around and fallback
 * navigation in PlaylistManager, and of PlaylistManager reading an old preferences entry and
 * keeping its list across instances. Items are built from JSON that holds only a video id and a
 * title. The assertions compare separately built instances with assertEquals, so they pass only if
 * items with the same id and title count as equal.
 */
package com.examples.floatyoutube;

import android.app.Application;
import android.content.Context;

import com.examples.floatyoutube.playlist.PlaylistManager;
import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.utils.Utils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds an item whose video id and title are both the given id; Gson reads the single-quoted
     * JSON because its fromJson parses leniently.
     */
    private static ItemElement item(String id) {
        return new Gson().fromJson("{'id':{'videoId':'" + id + "'},'snippet':{'title':'" + id + "'}}", ItemElement.class);
    }

    @Test
    public void linksAreRecognizedAndTheAppsShareLinkConverted() {
        assertTrue(Utils.isYoutubeLink("https://www.youtube.com/watch?v=abc"));
        assertTrue(Utils.isYoutubeLink("https://youtu.be/abc"));
        assertFalse(Utils.isYoutubeLink("https://example.com/watch"));
        assertFalse(Utils.isYoutubeLink(null));
        assertTrue(Utils.isVideoWeeLink("http://floatshare.example?watch=abc"));
        assertFalse(Utils.isVideoWeeLink("https://youtu.be/abc"));
        assertEquals("https://www.youtube.com/watch?v=abc", Utils.convertVideoWeeToYoutube("http://floatshare.example?watch=abc"));
        // Reading a file that does not exist must give null rather than throw.
        assertNull(Utils.getStringFromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "absent")));
    }

    @Test
    public void theQueueWrapsBothWaysAndAnUnknownVideoStartsItOver() {
        List<ItemElement> queue = List.of(item("a"), item("b"), item("c"));
        // Trace with three items: after c, the last one, next wraps to a; before a, prev wraps to
        // c.
        assertEquals(item("a"), PlaylistManager.findNext(item("c"), queue));
        assertEquals(item("c"), PlaylistManager.findPrev(item("a"), queue));
        // An id that is not in the queue sends both next and prev to the first item, and with an
        // empty queue findRandom hands back the current item.
        assertEquals(item("a"), PlaylistManager.findNext(item("x"), queue));
        assertEquals(item("a"), PlaylistManager.findPrev(item("x"), queue));
        assertEquals(item("x"), PlaylistManager.findRandom(item("x"), List.of()));
    }

    @Test
    public void thePlaylistMigratesOldPrefsKeepsNewestFirstAndNoDuplicates() {
        Application app = RuntimeEnvironment.getApplication();
        // Deleting any earlier playlist file leaves the preferences entry as the only earlier
        // data.
        new File(app.getFilesDir(), "playlist").delete();
        // commit writes synchronously, so the entry is stored before the manager below is built.
        app.getSharedPreferences("wefwef", Context.MODE_PRIVATE).edit()
                .putString("messages", new Gson().toJson(List.of(item("old")))).commit();
        PlaylistManager manager = new PlaylistManager(app);
        manager.addToPlaylist(item("new"));
        manager.addToPlaylist(item("old"));
        // Re-adding old is ignored rather than moved to the front, so the list stays [new, old];
        // reading it through a fresh manager proves the order was stored.
        assertEquals(List.of(item("new"), item("old")), new PlaylistManager(app).getPlaylist());
    }
}
