/*
 * Shared base for the app's screens. init creates the SuggestionsManager; the helpers start the
 * search screen, send a video and an optional queue to FloatService as intent extras, share a
 * video link and ask for a store rating. currentVideo is set through setCurrentVideo and read
 * directly by BaseFragment to scroll its lists; updateViewPager is left to each screen.
 */
package com.examples.floatyoutube.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.examples.floatyoutube.prefs.Prefs;
import com.examples.floatyoutube.search.SearchResultsActivity;
import com.examples.floatyoutube.search.SuggestionsManager;
import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.service.CurrentPlaylist;
import com.examples.floatyoutube.service.FloatService;
import com.examples.floatyoutube.service.OpenSource;
import com.examples.floatyoutube.youtube.YoutubeApi;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until init runs, so getSuggestionsManager returns null before that; a subclass must
     * call init before it uses suggestions.
     */
    private SuggestionsManager suggestionsManager;
    // Read by the fragments to scroll their lists to the video that plays.
    ItemElement currentVideo;

    public abstract void updateViewPager();

    public void init() {
        suggestionsManager = new SuggestionsManager(getApplicationContext());
    }

    public SuggestionsManager getSuggestionsManager() {
        return suggestionsManager;
    }

    public void startSearchActivity(String query) {
        Intent intent = new Intent(this, SearchResultsActivity.class);
        intent.putExtra("query", query);
        startActivity(intent);
    }

    public void playInVideoView(ItemElement item) {
        // Plays with no queue: the openSource extra is null and no currentPlaylist extra is added.
        playInVideoView(item, null, null);
    }

    /**
     * Plays item in the floating window, with list as the queue and openSource as its header.
     */
    public void playInVideoView(ItemElement item, List<ItemElement> list, OpenSource openSource) {
        Intent intent = new Intent(this, FloatService.class);
        // If the service is already running, startService gives this intent to the same service's
        // onStartCommand instead of creating a second service.
        intent.putExtra("currentVideo", item);
        intent.putExtra("openSource", openSource);
        if (list != null) {
            // The list is copied first, so changes the adapter later makes to its list don't reach
            // the queue the service got; with a null list the extra is left out altogether.
            intent.putExtra("currentPlaylist", new CurrentPlaylist(new ArrayList<ItemElement>(list)));
        }
        startService(intent);
    }

    public void openMessenger(ItemElement item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, YoutubeApi.createYoutubeLink(item));
        // The link goes as plain text; createChooser makes the user pick the receiving app each
        // time.
        startActivity(Intent.createChooser(intent, "Send"));
    }

    public void setCurrentVideo(ItemElement currentVideo) {
        this.currentVideo = currentVideo;
    }

    public void openFeedback() {
        new AlertDialog.Builder(this)
                .setTitle("Do you like the app?")
                .setMessage("Please rate it in the store.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK counts a press; cancel closes the dialog and records nothing.
                        new Prefs(getApplicationContext()).incRatePressedTimes();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
