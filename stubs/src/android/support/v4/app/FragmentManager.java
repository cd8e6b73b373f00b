// Stand-in for the support library's FragmentManager (not served here): attaches fragments to its
// activity and shows their views in a container.
package android.support.v4.app;

import android.view.ViewGroup;

public class FragmentManager {

    private final FragmentActivity activity;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * This runs at once and calls only onCreateView; the library adds fragments through committed
     * transactions with the full lifecycle.
     */
    void add(ViewGroup container, Fragment fragment) {
        fragment.activity = activity;
        fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
    }
}
