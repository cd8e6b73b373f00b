/*
 * Screen that lists the videos of one playlist. The playlist id and title come from the
 * "playlistId" and "title" intent extras. onCreate shows a loading indicator, sets up a
 * VideosAdapter, and starts an asynchronous YoutubeApi fetch. The fetch callback moves onto the UI
 * thread, hides the indicator, and puts the loaded items into the adapter.
 */
package com.examples.floatyoutube.discover;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.examples.floatyoutube.R;
import com.examples.floatyoutube.adapter.VideosAdapter;
import com.examples.floatyoutube.base.BaseActivity;
import com.examples.floatyoutube.search.data.Videos;
import com.examples.floatyoutube.service.OpenSource;
import com.examples.floatyoutube.youtube.VideosLoadListener;
import com.examples.floatyoutube.youtube.YoutubeApi;
import com.yandex.metrica.YandexMetrica;

public class PlaylistActivity extends BaseActivity {
    private VideosAdapter adapter;

    /**
     * Posts the change with runOnUiThread, so this can be called from any thread.
     */
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.loading).setVisibility(View.GONE);
            }
        });
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The title is used three times: as the analytics event text, as the action bar title, and
        // as the OpenSource label given to the adapter.
        final String playlistName = getIntent().getStringExtra("title");
        YandexMetrica.reportEvent("openPlaylist");
        YandexMetrica.reportEvent("openPlaylist: " + playlistName);
        getSupportActionBar().setTitle(playlistName);
        showLoading();

        String playlistId = getIntent().getStringExtra("playlistId");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new VideosAdapter(this, new OpenSource(playlistName));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The request runs in the background. The adapter is already attached, so the list appears
        // empty until the callback fills it.
        YoutubeApi.playlistItemsAsynch(playlistId, new VideosLoadListener() {
            @Override
            public void onLoaded(final Videos videos) {
                // The listener may be called off the main thread, so the view and adapter changes
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // A null result still hides the indicator, but the list stays empty.
                        if (videos != null) {
                            adapter.setList(videos.getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void updateViewPager() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("PlaylistActivity pause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("PlaylistActivity stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("PlaylistActivity onDestroy");
    }
}
