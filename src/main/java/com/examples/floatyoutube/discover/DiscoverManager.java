/*
 * Loads the genre list once, when the object is built, by parsing the bundled asset
 * genres_info.json with Gson into a List of Genre, and returns that same list from getGenres.
 */
package com.examples.floatyoutube.discover;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.List;

public class DiscoverManager {

    private Context context;

    private List<Genre> genres;

    public DiscoverManager(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        Gson gson = new GsonBuilder().create();
        try {
            InputStreamReader reader = new InputStreamReader(context.getAssets().open("genres_info.json"), "UTF-8");
            genres = gson.fromJson(reader, new TypeToken<List<Genre>>() {
            }.getType());
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Genre> getGenres() {
        return genres;
    }
}
