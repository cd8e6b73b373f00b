/*
 * An activity that shows search results for the "query" intent extra. It sets the title, creates a
 * VideosAdapter tagged with the query as its open source, and starts YoutubeApi.searchAsync. The
 * callback switches to the UI thread, hides the spinner and fills the adapter.
 */
package com.examples.floatyoutube.search;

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

public class SearchResultsActivity extends BaseActivity {


    private VideosAdapter adapter;

    @Override
    public void updateViewPager() {

    }

    /**
     * runOnUiThread lets these be called from any thread. It runs at once when already on the UI
     * thread.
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

        final String query = getIntent().getStringExtra("query");

        // The spinner is shown before the null check, so with no query extra it stays visible and
        // no search runs.
        showLoading();

        if(query != null) {
            setTitle("Search: " + query);

            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            this.adapter = new VideosAdapter(this, new OpenSource("Search: " + query));
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            YoutubeApi.searchAsync(query, new VideosLoadListener() {
                @Override
                public void onLoaded(final Videos videos) {
                    // View and adapter changes must happen on the UI thread, and the callback
                    // thread is not guaranteed to be it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();

                            // A null result still hides the spinner but leaves the list empty.
                            if(videos != null) {
                                adapter.setList(videos.getItems());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0,0 removes the transition animation when the activity leaves.
        overridePendingTransition(0, 0);
    }
}
