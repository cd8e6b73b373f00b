/*
 * A fragment that shows the playlist from getPlaylistManager in a RecyclerView and reports list
 * sizes as YandexMetrica events. It shows a "no music" label when the adapter is empty. update
 * rereads the playlist file so changes saved elsewhere appear.
 */
package com.examples.floatyoutube.playlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.examples.floatyoutube.R;
import com.examples.floatyoutube.base.BaseActivity;
import com.examples.floatyoutube.base.BaseFragment;
import com.yandex.metrica.YandexMetrica;

public class PlaylistTab extends BaseFragment {

    private PlaylistVideosAdapter adapter;
    private TextView no_misic_added;

    public PlaylistTab() {
    }

    /**
     * Does nothing until onCreateView has created the adapter. loadPlaylist forces a reread from
     * disk rather than using the cached list.
     */
    @Override
    public void update() {
        if(adapter != null) {
            getPlaylistManager().loadPlaylist();
            adapter.setList(getPlaylistManager().getPlaylist());
            adapter.notifyDataSetChanged();
            updateNoMusicLabel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is given the cached list instance, so in-place changes to that list show
        // after a notify call.
        final View v = inflater.inflate(R.layout.tab_playlist, container, false);

        no_misic_added = (TextView) v.findViewById(R.id.no_misic_added);

        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        this.adapter = new PlaylistVideosAdapter((BaseActivity) getActivity());
        adapter.setList(getPlaylistManager().getPlaylist());

        recyclerView.setAdapter(adapter);
        // The count is embedded in the event name, so each distinct size is reported as its own
        // event.
        YandexMetrica.reportEvent("playlist.adapter.size: " + adapter.getItemCount());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        YandexMetrica.reportEvent("playlist.size: " + getPlaylistManager().getPlaylist().size());

        updateNoMusicLabel();

        scrollToCurrentVideo(adapter, recyclerView);
        return v;
    }

    /**
     * The label is hidden whenever the adapter has at least one row, and shown at zero.
     */
    private void updateNoMusicLabel() {
        if(adapter.getItemCount() > 0) {
            no_misic_added.setVisibility(View.GONE);
        } else {
            no_misic_added.setVisibility(View.VISIBLE);
        }
    }

}
