package com.examples.floatyoutube.adapter;

import android.support.v7.widget.RecyclerView;

import com.examples.floatyoutube.search.data.ItemElement;

import java.util.List;

/**
 * Rows of videos, shared by the lists of the activities and the queue inside the floating window.
 */
public abstract class BaseVideosAdapterService extends RecyclerView.Adapter<VideoViewHolder> {

    /**
     * Null until setList, and getItemCount then reports 0. setList keeps the caller's list object
     * itself, not a copy.
     */
    protected List<ItemElement> list;

    public void setList(List<ItemElement> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.title.setText(list.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * The row of item, or null when it is not in the list.
     */
    public Integer findPos(ItemElement item) {
        if (list != null && item != null) {
            int pos = list.indexOf(item);
            if (pos >= 0) {
                return pos;
            }
        }
        // Null for a null list, a null item or an item that is not found.
        return null;
    }
}
