// Stand-in for the design library's TabLayout (not served here): a row of tabs; a tap selects one
// and the listeners hear of it.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    public static final int GRAVITY_FILL = 0;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The first tab added becomes selected without telling any listener; the design library's
        // TabLayout also selects the first tab, but through select(), which notifies listeners
        // already added.
        if (selectedTab == null) {
            selectedTab = tab;
        }
        tab.showState();
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return tabs.get(index);
    }

    /**
     * Tabs here always share the width equally.
     */
    public void setTabGravity(int gravity) {
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public class Tab {
        private final TextView view;
        private int position;

        Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            Tab previous = selectedTab;
            selectedTab = this;
            previous.showState();
            showState();
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                if (previous == this) {
                    listener.onTabReselected(this);
                } else {
                    listener.onTabUnselected(previous);
                    listener.onTabSelected(this);
                }
            }
        }

        private void showState() {
            boolean selected = selectedTab == this;
            view.setSelected(selected);
            view.setTextColor(selected ? 0xffffffff : 0xffbbdefb);
            view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            view.setBackgroundColor(selected ? 0xff0d47a1 : 0xff1976d2);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
