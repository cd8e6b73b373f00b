/*
 * Application object that creates the playlist and discover managers once at start-up and hands
 * the same instances to every caller through the getters; it also opens MainActivity from code
 * that has no activity of its own.
 */
package com.examples.floatyoutube.app;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.examples.floatyoutube.discover.DiscoverManager;
import com.examples.floatyoutube.f.FManager;
import com.examples.floatyoutube.main.MainActivity;
import com.examples.floatyoutube.playlist.PlaylistManager;
import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.service.OpenSource;

public class App extends Application {

    private PlaylistManager playlistManager;
    private DiscoverManager discoverManager;

    @Override
    public void onCreate() {
        super.onCreate();
        playlistManager = new PlaylistManager(this);
        discoverManager = new DiscoverManager(this);
        // The FManager is constructed for its own effects; no reference to it is kept.
        new FManager();
    }

    public PlaylistManager getPlaylistManager() {
        return playlistManager;
    }

    public DiscoverManager getDiscoverManager() {
        return discoverManager;
    }

    /**
     * Opens the main screen from outside an activity; the lists then scroll to currentVideo.
     */
    public void startMainActivity(OpenSource openSource, ItemElement currentVideo) {
        Intent i = new Intent(this, MainActivity.class);
        // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK,
        // because that context has no task to start it in.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // Both values go in as Serializable under the keys "openSource" and "currentVideo"; the
        // receiving screen must read these exact keys.
        bundle.putSerializable("openSource", openSource);
        bundle.putSerializable("currentVideo", currentVideo);
        i.putExtras(bundle);
        startActivity(i);
    }
}
