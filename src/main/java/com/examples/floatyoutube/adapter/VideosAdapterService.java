/*
 * Routes row taps to the service rather than to an activity: a row tap plays through
 * ServiceApiListener, the button goes to PlaylistManager, and binding asks the same listener for
 * the current video to mark its row.
 */
package com.examples.floatyoutube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.examples.floatyoutube.R;
import com.examples.floatyoutube.playlist.PlaylistManager;
import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.service.ServiceApiListener;

/**
 * The queue inside the floating window: a tap plays the row there, its button saves it to the
 * playlist.
 */
public class VideosAdapterService extends BaseVideosAdapterService {

    private Context context;
    private PlaylistManager playlistManager;
    private ServiceApiListener listener;

    public VideosAdapterService(Context context, PlaylistManager playlistManager, ServiceApiListener listener) {
        this.context = context;
        this.playlistManager = playlistManager;
        this.listener = listener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.video_row, parent, false);
        return new VideoViewHolder(view, new VideoViewHolderListener() {
            @Override
            public void onRowPressed(int pos) {
                listener.playVideoInService(list.get(pos));
            }

            @Override
            public void dowloadPressed(int pos) {
                playlistManager.addToPlaylist(list.get(pos));
            }
        });
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // The base sets the title. Selection compares with ItemElement.equals against
        // getCurrentVideo, so when the playing video changes, a row only restyles once it is bound
        // again, for example after a notifyDataSetChanged.
        super.onBindViewHolder(holder, position);
        // The row that plays now stands out.
        holder.itemView.setSelected(list.get(position).equals(listener.getCurrentVideo()));
    }
}
