/*
 * Holds one video row and forwards its two taps, on the whole row and on its download button, to a
 * VideoViewHolderListener as adapter positions; each adapter decides what the taps do.
 */
package com.examples.floatyoutube.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.examples.floatyoutube.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public VideoViewHolder(View view, final VideoViewHolderListener listener) {
        super(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so it
                // follows moves in the list.
                listener.onRowPressed(getAdapterPosition());
            }
        });
        view.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.dowloadPressed(getAdapterPosition());
            }
        });
        title = (TextView) view.findViewById(R.id.title);
    }
}
