/*
 * Supplies the main pager's fragments by position: 0 TopchartsTab, 1 DiscoverTab, 2 PlaylistTab.
 * The page count is the tab count given by the caller. FragmentStatePagerAdapter keeps the state
 * of pages that scroll away.
 */
package com.examples.floatyoutube.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.examples.floatyoutube.base.BaseFragment;
import com.examples.floatyoutube.discover.DiscoverTab;
import com.examples.floatyoutube.playlist.PlaylistTab;
import com.examples.floatyoutube.topcharts.TopchartsTab;

public class MainAdapter extends FragmentStatePagerAdapter {

    int tabCount;

    public MainAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    /**
     * Uses the default, POSITION_UNCHANGED, so notifyDataSetChanged keeps the existing fragments
     * instead of recreating them.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment f = null;
        // Any position other than 0, 1 or 2 returns null.
        switch (position) {
            case 0:
                f = new TopchartsTab();
                break;
            case 1:
                f = new DiscoverTab();
                break;
            case 2:
                f = new PlaylistTab();
                break;
        }
        return f;

    }

    @Override
    public int getCount() {
        return tabCount;
    }

}
