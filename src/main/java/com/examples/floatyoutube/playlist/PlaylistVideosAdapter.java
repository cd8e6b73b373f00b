/*
 * A videos adapter for the playlist screen that inflates video_row views. A row tap plays the item
 * through the activity, passing the whole list and the source "Playlist". The download button
 * hands the item to openMessenger.
 */
package com.examples.floatyoutube.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.examples.floatyoutube.R;
import com.examples.floatyoutube.adapter.VideoViewHolder;
import com.examples.floatyoutube.adapter.VideoViewHolderListener;
import com.examples.floatyoutube.base.BaseActivity;
import com.examples.floatyoutube.base.BaseVideosAdapter;
import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.service.OpenSource;

public class PlaylistVideosAdapter extends BaseVideosAdapter {

    public PlaylistVideosAdapter(BaseActivity a) {
        super(a);
    }
 
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_row, parent, false);
        // pos indexes the inherited list, so it must match that list as it was when the row was
        // bound.
        return new VideoViewHolder(view, new VideoViewHolderListener() {
            @Override
            public void onRowPressed(int pos) {
                ItemElement item = list.get(pos);
                // The whole list goes along with the item, tagged with its source.
                a.playInVideoView(item, list, new OpenSource("Playlist"));
            }

            @Override
            public void dowloadPressed(int pos) {
                ItemElement item = list.get(pos);
                a.openMessenger(item);
            }
        });
    }
}
