/*
 * Holds the image and title views of one genre cell, and sends taps on the cell's root view to the
 * GenreListener given to the constructor.
 */
package com.examples.floatyoutube.discover;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.examples.floatyoutube.R;

public class GenreViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title;
    private View rootView;

    public GenreViewHolder(View view, final GenreListener listener) {
        super(view);
        rootView = view.findViewById(R.id.root_discover_row);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the holder is bound. If the
                // item has been removed or is not yet laid out, RecyclerView returns NO_POSITION
                // (-1), and that value is passed on unchanged.
                listener.onGenreSelected(getAdapterPosition());
            }
        });
        image = (ImageView) view.findViewById(R.id.video_image);
        title = (TextView) view.findViewById(R.id.title);
    }
}
