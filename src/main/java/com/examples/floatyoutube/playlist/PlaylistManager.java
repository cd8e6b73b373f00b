/*
 * Keeps a playlist of ItemElement values as a JSON array in a private file named "playlist", with
 * an in-memory copy loaded on first access. The constructor first copies older JSON from shared
 * preferences into that file if the file yields nothing, then loads the list. Adds and removes
 * change the cached list and then rewrite the whole file. The static helpers pick the next,
 * previous or a random entry from any list, matching items with equals.
 */
package com.examples.floatyoutube.playlist;

import android.content.Context;
import android.support.annotation.NonNull;

import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlaylistManager {

    private Gson gson;
    private List<ItemElement> playlist;
    private Context context;

    /**
     * Restore must run before getPlaylist so that preference data copied into the file is what
     * gets loaded.
     */
    public PlaylistManager(Context context) {
        this.gson = new GsonBuilder().create();

        this.context = context;
        restore(context);

        getPlaylist();
    }

    /**
     * Only when the file yields null does it copy the JSON string under "messages" in the "wefwef"
     * preferences. The list itself is parsed later by loadPlaylist.
     */
    private void restore(Context context) {
        if(readJson() == null) {
            final String playlistJson = context.getSharedPreferences("wefwef", Context.MODE_PRIVATE).getString("messages", null);
            if(playlistJson != null) {
                saveJson(playlistJson);
            }
        }
    }

    /**
     * Uses ItemElement.equals. It returns false while nothing has been loaded.
     */
    public boolean inPlaylist(ItemElement item) {
        return playlist == null ? false : playlist.contains(item);
    }


    /**
     * Writes to disk first and then swaps the cache reference. A failed write is only printed, so
     * the cache can be newer than the file.
     */
    private void storePlaylist(final List<ItemElement> playlist) {
        saveJson(gson.toJson(playlist));

        this.playlist = playlist;
        System.out.println("store commit addToPlaylist: " + playlist.size());
    }

    /**
     * Loads lazily once. Later calls return the same list instance, so callers that mutate it
     * change the cache directly.
     */
    public synchronized List<ItemElement> getPlaylist() {
        if(playlist == null) {
            loadPlaylist();
        }

        return playlist;
    }

    /**
     * Rereads the file on every call and replaces the cache. A null or empty file gives a new
     * empty ArrayList.
     */
    public void loadPlaylist() {
        System.out.println("loadPlayList");
        final String playlistJson = readJson();

        if(playlistJson != null && !playlistJson.equals("")) {
            final Type gsonType = new TypeToken<List<ItemElement>>(){}.getType();
            playlist = new Gson().fromJson(playlistJson, gsonType);
            System.out.println("loadPlayList.size: " + playlist.size());
        } else {
            playlist = new ArrayList<ItemElement>();
        }
    }

    /**
     * FileWriter truncates the file, so each save replaces the whole content. Exceptions are
     * printed and swallowed.
     */
    private void saveJson(String s) {
        File playlistFile = playlistFile();
        try {
            PrintWriter out = new PrintWriter(new FileWriter(playlistFile));
            out.write(s);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String readJson() {
        final File playlistFile = playlistFile();
        final String playlistJson = Utils.getStringFromFile(playlistFile);
        return playlistJson;
    }

    @NonNull
    private File playlistFile() {
        return new File(context.getFilesDir(), "playlist");
    }

    /**
     * New items go to index 0 and duplicates by equals are ignored. At the 200 limit the oldest
     * entry is dropped. For example, 200 items plus a new one makes 201, the last is removed, and
     * 200 remain with the newest first.
     */
    public void addToPlaylist(ItemElement item) {
        System.out.println("addToPlaylist: " + playlist.size());
        List<ItemElement> playlist = getPlaylist();
        if(!playlist.contains(item)) {
            playlist.add(0, item);

            if(playlist.size() > 200) {
                playlist.remove(playlist.size()-1);
            }

            System.out.println("store addToPlaylist: " + playlist.size());
            storePlaylist(playlist);
        }
    }

    /**
     * Rewrites the file even when the item was absent, in which case the list is unchanged.
     */
    public void remove(ItemElement item) {
        List<ItemElement> playlist = getPlaylist();
        playlist.remove(item);
        storePlaylist(playlist);
    }

    /**
     * Returns currentItem for a null or empty list or a null current item. It draws one index at
     * random and redraws once if that hits the current item, so the result can still be the
     * current item. A one-item list always yields that item.
     */
    public static ItemElement findRandom(ItemElement currentItem, List<ItemElement> currentPlaylist) {
        ItemElement nextItem = currentItem;
        if(currentPlaylist != null && !currentPlaylist.isEmpty() && currentItem != null) {
            final Random random = new Random();
            nextItem = currentPlaylist.get(random.nextInt(currentPlaylist.size()));
            if(nextItem.equals(currentItem)) {
                nextItem = currentPlaylist.get(random.nextInt(currentPlaylist.size()));
            }
        }

        return nextItem;
    }

    /**
     * Finds the first entry equal to currentVideo and returns the one after it, wrapping from the
     * last to index 0. For example, [A,B,C] with C gives A. If there is no match it returns index
     * 0. A null list or null current item returns currentVideo.
     */
    public static ItemElement findNext(ItemElement currentVideo, List<ItemElement> currentPlaylist) {
        ItemElement nextItem = currentVideo;
        if(currentPlaylist != null && currentVideo != null) {
            try {
                for (int i = 0; i < currentPlaylist.size(); i++) {
                    final ItemElement item = currentPlaylist.get(i);
                    if (item.equals(currentVideo)) {
                        if (i + 1 < currentPlaylist.size()) {
                            return currentPlaylist.get(i + 1);
                        } else if (currentPlaylist.size() > 0) {
                            return currentPlaylist.get(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(currentPlaylist.size() > 0) {
                return currentPlaylist.get(0);
            }
        }
        return nextItem;
    }

    /**
     * Returns the entry before the first match, wrapping from index 0 to the last entry. For
     * example, [A,B,C] with A gives C. If there is no match it falls back to index 0, not the last
     * entry.
     */
    public static ItemElement findPrev(ItemElement currentVideo, List<ItemElement> currentPlaylist) {
        ItemElement nextItem = currentVideo;
        if(currentPlaylist != null && currentVideo != null) {
            try {
                for (int i = 0; i < currentPlaylist.size(); i++) {
                    final ItemElement item = currentPlaylist.get(i);
                    if (item.equals(currentVideo)) {
                        if (i - 1 >= 0) {
                            return currentPlaylist.get(i - 1);
                        } else if (currentPlaylist.size() > 0) {
                            return currentPlaylist.get(currentPlaylist.size()-1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(currentPlaylist.size() > 0) {
                return currentPlaylist.get(0);
            }
        }
        return nextItem;
    }
}
