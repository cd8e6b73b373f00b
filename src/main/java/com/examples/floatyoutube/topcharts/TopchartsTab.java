/*
 * Fragment tab that lists top chart videos for the user's country. onCreateView builds the list
 * and adapter, shows the loading view and starts YoutubeApi.topRatedAsync. That callback arrives
 * on a worker thread, so the result is posted to the UI thread. There the loading view is hidden
 * and then either the adapter is filled or a toast is shown when nothing loaded. update() only
 * redraws rows once the view has been created.
 */
package com.examples.floatyoutube.topcharts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.examples.floatyoutube.R;
import com.examples.floatyoutube.adapter.VideosAdapter;
import com.examples.floatyoutube.base.BaseActivity;
import com.examples.floatyoutube.base.BaseFragment;
import com.examples.floatyoutube.search.data.Videos;
import com.examples.floatyoutube.service.OpenSource;
import com.examples.floatyoutube.youtube.VideosLoadListener;
import com.examples.floatyoutube.youtube.YoutubeApi;
import com.yandex.metrica.YandexMetrica;

public class TopchartsTab extends BaseFragment {
    private VideosAdapter adapter;
    private View loading;

    /**
     * Does nothing before onCreateView, because the adapter is still null then.
     */
    @Override
    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts to the UI thread because callers may be on a worker thread. Nothing happens when the
     * fragment is detached and getActivity() returns null.
     */
    private void hideLoading() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showLoading() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_topcharts, container, false);
        loading = view.findViewById(R.id.loading);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The OpenSource label tells the adapter which list these videos came from.
        adapter = new VideosAdapter((BaseActivity) getActivity(), new OpenSource("Top charts"));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Shown before the request starts and hidden only by the load callback, so it stays
        // visible until a result or a failure arrives.
        showLoading();
        // topRatedAsync calls this listener once per request, with either the cached list or the
        // freshly fetched one, and with null when both are missing.
        YoutubeApi.topRatedAsync(getActivity(), getCountryCode(), new VideosLoadListener() {
            @Override
            public void onLoaded(final Videos videos) {
                // The fragment may be detached by the time the worker finishes; the result is then
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if (videos != null) {
                                adapter.setList(videos.getItems());
                                // Country code and item count are joined without a space, e.g. a
                                // code of US with 50 items reports "top_charts: US50".
                                YandexMetrica.reportEvent("top_charts: " + getCountryCode() + adapter.getItemCount());
                                scrollToCurrentVideo(adapter, recyclerView);
                                adapter.notifyDataSetChanged();
                            } else {
                                YandexMetrica.reportEvent("top_charts: " + getCountryCode() + " null");
                                toast("Cant't load top videos. Check internet");
                            }
                        }
                    });
                }
            }
        });
        return view;
    }
}
