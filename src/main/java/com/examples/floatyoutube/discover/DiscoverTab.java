/*
 * Shows the genre list in a three-column grid. onCreateView inflates the layout, attaches a new
 * DiscoverAdapter to the RecyclerView, and fills it with the genres from getDiscoverManager().
 * update() redraws the grid when the host selects this tab.
 */
package com.examples.floatyoutube.discover;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.examples.floatyoutube.R;
import com.examples.floatyoutube.base.BaseFragment;
import com.examples.floatyoutube.discover.adapter.DiscoverAdapter;

public class DiscoverTab extends BaseFragment {

    private DiscoverAdapter adapter;

    @Override
    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_discover, container, false);
        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        adapter = new DiscoverAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Each row of the grid holds three genre cells.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        adapter.setList(getDiscoverManager().getGenres());
        return v;
    }
}
