/*
 * Adapter for the discover grid. setList supplies the genres, binding shows each genre's snippet
 * title, and a tap starts PlaylistActivity with that title and the genre's playlist id as extras.
 * The context given to the constructor is kept only to start that activity.
 */
package com.examples.floatyoutube.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.examples.floatyoutube.R;
import com.examples.floatyoutube.discover.Genre;
import com.examples.floatyoutube.discover.GenreListener;
import com.examples.floatyoutube.discover.GenreViewHolder;
import com.examples.floatyoutube.discover.PlaylistActivity;

import java.util.List;

/**
 * The grid of genres; a tap opens the genre's YouTube playlist.
 */
public class DiscoverAdapter extends RecyclerView.Adapter<GenreViewHolder> {

    private Context context;
    private List<Genre> list;

    public DiscoverAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<Genre> list) {
        this.list = list;
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_row, parent, false);
        return new GenreViewHolder(view, new GenreListener() {
            @Override
            public void onGenreSelected(int position) {
                // The position comes from the tap; every genre needs a non-null snippet, since
                // getTitle is called on it both here and when the row is bound.
                Genre genre = list.get(position);
                Intent intent = new Intent(context, PlaylistActivity.class);
                // "title" and "playlistId" are the keys the playlist screen receives; tapping the
                // Rock cell, for example, opens a screen titled Rock.
                intent.putExtra("title", genre.getSnippet().getTitle());
                intent.putExtra("playlistId", genre.getId());
                // No FLAG_ACTIVITY_NEW_TASK is set, so the context given to the constructor has to
                // be an activity for this start to work.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {
        holder.title.setText(list.get(position).getSnippet().getTitle());
    }

    @Override
    public int getItemCount() {
        // There are no cells until setList is called, because the list starts out null.
        return list == null ? 0 : list.size();
    }
}
