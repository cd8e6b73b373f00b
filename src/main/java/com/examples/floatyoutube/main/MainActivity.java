/*
 * Main screen with three tabs (top charts, discover, playlist) shown in a ViewPager through
 * MainAdapter. A tab listener and a page listener keep the tabs and pages in step both ways.
 * onCreate starts a background version check, counts runs to ask for feedback every tenth launch,
 * sends a YouTube or VideoWee link the activity was opened with to playInVideoView, and loads a
 * banner ad. A receiver registered in onCreate and unregistered in onDestroy refreshes the
 * playlist tab when FloatService broadcasts a playlist change. The search menu looks up
 * suggestions as the user types and opens a search on submit.
 */
package com.examples.floatyoutube.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.examples.floatyoutube.R;
import com.examples.floatyoutube.base.BaseActivity;
import com.examples.floatyoutube.base.BaseFragment;
import com.examples.floatyoutube.prefs.Prefs;
import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.service.FloatService;
import com.examples.floatyoutube.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.yandex.metrica.YandexMetrica;

import java.util.List;

public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainAdapter adapter;
    /**
     * The list most recently returned by findSuggestions. onSuggestionClick indexes into it, so it
     * must be the same list that backs the dropdown.
     */
    private List<String> suggestions;
    private AdView mAdView;

    private SearchView searchView;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FloatService.BROADCAST_PLAYLIST_CHANGED.equals(intent.getAction())) {
                try {
                    // Position 2 is the PlaylistTab in MainAdapter. instantiateItem returns the
                    // fragment the adapter already holds there, or creates one. Any exception is
                    // swallowed, so a failed refresh never reaches the receiver.
                    BaseFragment fragmet = (BaseFragment) adapter.instantiateItem(viewPager, 2);
                    if (fragmet != null) {
                        fragmet.update();
                    }
                    updateViewPager();
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back from any later tab first returns to tab 0. Only back pressed on tab 0 leaves the
        // activity.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    public static void checkNewVersion(final Activity activity) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String link = Utils.getHTML(System.getProperty("floatyoutube.api", "https://203.0.113.1") + "/newVersionUrl");
                if (link != null && link.startsWith("http://")) {
                    YandexMetrica.reportEvent("new version available");
                    // Dialogs must be built on the UI thread, so the worker posts the dialog
                    // through the activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog cannot be cancelled. Its one button opens the link in a
                            // viewer and finishes this activity.
                            new AlertDialog.Builder(activity)
                                    .setCancelable(false)
                                    .setTitle("Use new version!")
                                    .setMessage("Please use new version, current version not supported.")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(link));
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    });
                }
            }
        });
        thread.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The check runs in parallel with the rest of onCreate, so the dialog can appear after the
        // tabs are on screen.
        checkNewVersion(this);

        init();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The tab order must match MainAdapter.getItem: 0 top charts, 1 discover, 2 playlist.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.top_charts)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.discover)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.playlist)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count, three here, becomes the pager's page count.
        adapter = new MainAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching tab. onTabSelected handles the other direction,
                // from tab tap to page.
                tabLayout.getTabAt(position).select();
                adapter.notifyDataSetChanged();
                // instantiateItem returns the fragment already held for this position, so update()
                // refreshes the page now shown, not a new copy.
                BaseFragment fragmet = (BaseFragment) adapter.instantiateItem(viewPager, position);
                if (fragmet != null) {
                    fragmet.update();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.addOnTabSelectedListener(this);
        // Registered here and unregistered in onDestroy. The two calls must stay paired.
        registerReceiver(broadcastReceiver, new IntentFilter(FloatService.BROADCAST_PLAYLIST_CHANGED));


        // extractCurrentVideo returns null when the intent has no "currentVideo" extra.
        setCurrentVideo(extractCurrentVideo());

        Prefs prefs = new Prefs(getApplicationContext());
        prefs.incRunCount();
        // The count is incremented first, so runs numbered 10, 20, 30 and so on open feedback,
        // while run 9 or 11 does not.
        if (prefs.getRunCount() % 10 == 0) { // ask for feedback every 10th run
            openFeedback();
        }
        String sharedLink = extractSharedLink();
        System.out.println("sharedLink: " + sharedLink);
        if (Utils.isYoutubeLink(sharedLink)) {
            YandexMetrica.reportEvent("open_from_youtube_link");
            ItemElement item = new ItemElement();
            item.setYoutubeUrl(sharedLink);
            playInVideoView(item);
        } else if (Utils.isVideoWeeLink(sharedLink)) {
            YandexMetrica.reportEvent("open_from_videowee_link");
            ItemElement item = new ItemElement();
            item.setYoutubeUrl(Utils.convertVideoWeeToYoutube(sharedLink));
            System.out.println("convert: " + Utils.convertVideoWeeToYoutube(sharedLink));
            playInVideoView(item);
        }

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * The intent's data URI, as when the app is opened from a link, takes priority over EXTRA_TEXT
     * from a share. The result is null when both are missing.
     */
    private String extractSharedLink() {
        String sharedLink = null;
        Uri data = getIntent().getData();
        if (data != null) {
            sharedLink = data.toString();
        }
        if (sharedLink == null) {
            sharedLink = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        }
        return sharedLink;
    }

    @Override
    public void updateViewPager() {
        // Can be reached from the receiver or the tab listener. It does nothing until onCreate has
        // built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            viewPager.refreshDrawableState();
            tabLayout.refreshDrawableState();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab tap moves the pager; onPageSelected then refreshes that page's fragment.
        viewPager.setCurrentItem(tab.getPosition());
        updateViewPager();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Called after super.onPause so that this activity's exit uses no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        try {
            AutoCompleteTextView autoCompleteTextView =
                    (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            // The view is looked up inside the SearchView's own layout. Any failure is only
            // logged, and the default threshold stays in place.
            autoCompleteTextView.setThreshold(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // If saving the query fails, the search still goes ahead.
                try {
                    getSuggestionsManager().addQuery(query);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                YandexMetrica.reportEvent("onSearch");
                YandexMetrica.reportEvent("onSearchText: " + query);
                // The search field is collapsed before the search screen starts, so it is closed
                // when the user comes back.
                searchItem.collapseActionView();
                startSearchActivity(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // A new adapter is built on every keystroke. Returning false leaves the
                    // default text handling to SearchView.
                    suggestions = getSuggestionsManager().findSuggestions(newText);
                    AutoCompleteTextView searchAutoCompleteTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
                    ArrayAdapter<String> itemsAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_1, suggestions);
                    searchAutoCompleteTextView.setAdapter(itemsAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // suggestions is null until the first text change, so a click before then is
                // consumed and does nothing.
                if (suggestions != null) {
                    // Passing true submits the query, which runs onQueryTextSubmit with the chosen
                    // suggestion.
                    searchView.setQuery(suggestions.get(position), true);
                }
                return true;
            }
        });


        return true;
    }

    /**
     * Reads the Serializable "currentVideo" extra as an ItemElement. Returns null when there is no
     * intent, no extras or no such key.
     */
    public ItemElement extractCurrentVideo() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("currentVideo")) {
            return (ItemElement) getIntent().getExtras().getSerializable("currentVideo");
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

}
