/*
 * Base for the tab fragments: it reaches the app-wide managers through the App instance and
 * scrolls a video list to the activity's current video.
 */
package com.examples.floatyoutube.base;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.examples.floatyoutube.app.App;
import com.examples.floatyoutube.discover.DiscoverManager;
import com.examples.floatyoutube.playlist.PlaylistManager;
import com.examples.floatyoutube.utils.Utils;

public abstract class BaseFragment extends Fragment {

    public abstract void update();

    public PlaylistManager getPlaylistManager() {
        // Only works while the fragment is attached: getActivity() returns null when it is
        // detached, and the cast requires the application to be App.
        return ((App) getActivity().getApplication()).getPlaylistManager();
    }

    public DiscoverManager getDiscoverManager() {
        return ((App) getActivity().getApplication()).getDiscoverManager();
    }

    public void scrollToCurrentVideo(BaseVideosAdapter adapter, RecyclerView recyclerView) {
        // findPos returns null when currentVideo is null or not in the list, and then no scroll
        // happens.
        Integer currentPos = adapter.findPos(((BaseActivity) getActivity()).currentVideo);
        if (currentPos != null) {
            recyclerView.scrollToPosition(currentPos);
        }
    }

    public void toast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
    }

    public String getCountryCode() {
        return Utils.getCountryCode(getActivity());
    }
}
