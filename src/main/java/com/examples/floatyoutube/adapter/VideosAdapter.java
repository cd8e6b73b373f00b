/*
 * Builds the video rows for the activities' lists: a row tap gives the activity the item, the
 * adapter's whole list and the stored OpenSource to play, and the row's button shares the item's
 * link through a messenger chooser.
 */
package com.examples.floatyoutube.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.examples.floatyoutube.R;
import com.examples.floatyoutube.base.BaseActivity;
import com.examples.floatyoutube.base.BaseVideosAdapter;
import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.service.OpenSource;

public class VideosAdapter extends BaseVideosAdapter {

    private OpenSource openSource;

    /**
     * Rows play the tapped item with the whole list as its queue, tagged with openSource.
     */
    public VideosAdapter(BaseActivity a, OpenSource openSource) {
        super(a);
        this.openSource = openSource;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_row, parent, false);
        return new VideoViewHolder(view, new VideoViewHolderListener() {
            @Override
            public void onRowPressed(int pos) {
                // list is the reference set by setList; BaseActivity copies it into the
                // CurrentPlaylist, so later changes to this list don't reach a queue that is
                // already playing.
                ItemElement item = list.get(pos);
                a.playInVideoView(item, list, openSource);
            }

            @Override
            public void dowloadPressed(int pos) {
                a.openMessenger(list.get(pos));
            }
        });
    }
}
