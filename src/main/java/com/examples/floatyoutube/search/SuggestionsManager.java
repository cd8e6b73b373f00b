/*
 * Keeps recent search queries as a JSON string array under "queryList" in the "wefw" preferences,
 * newest first, with at most 150 entries. The list loads lazily into memory. addQuery ignores
 * empty and case-insensitive duplicate queries. findSuggestions returns up to 20 entries, either
 * the most recent ones or those containing the typed text.
 */
package com.examples.floatyoutube.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.examples.floatyoutube.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SuggestionsManager {
    private Context context;
    private List<String> queryList;

    public SuggestionsManager(Context context) {
        this.context = context;
    }

    private List<String> getQueryList() {
        if(queryList == null) {
            queryList = loadQueryList();
        }

        return queryList;
    }

    /**
     * Without a stored value it returns a new empty list, which is saved only after the first
     * addQuery.
     */
    private List<String> loadQueryList() {
        final String query = context.getSharedPreferences("wefw", Context.MODE_PRIVATE).getString("queryList", null);

        final List<String> list;

        if(query != null) {
            final Gson gson = new Gson();
            final Type gsonType = new TypeToken<List<String>>(){}.getType();
            list = gson.fromJson(query, gsonType);
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    private void saveQueryList(List queryList) {
        if(queryList != null) {
            final SharedPreferences.Editor editor = context.getSharedPreferences("wefw", Context.MODE_PRIVATE).edit();
            final Gson gson = new Gson();

            //convert the list to json string
            final String queryListJson = gson.toJson(queryList);
            editor.putString("queryList", queryListJson);
            editor.commit();
        }
    }

    /**
     * Inserts at index 0, so suggestions are newest first. At 151 entries it copies the first 150
     * into a new list, dropping the oldest.
     */
    public void addQuery(String query) {
        if(!StringUtils.isEmpty(query)) {
            queryList = getQueryList();
            if(!exists(query)) {
                queryList.add(0, query);

                if(queryList.size() > 150) {
                    queryList = new ArrayList<>(queryList.subList(0, 150));
                }

                saveQueryList(queryList);
            }
        }
    }

    /**
     * Compares lowercased strings, so "Cats" matches "cats". It reads the queryList field
     * directly, so the list must already be loaded, as addQuery does before calling it.
     */
    public boolean exists(String newQuery) {
        newQuery = newQuery.toLowerCase();

        for (String query : queryList) {
            if (query.toLowerCase().equals(newQuery)) {
                return true;
            }
        }

        return false;
    }

    public List<String> findSuggestions(String query) {
        List<String> suggestedList;

        if(StringUtils.isEmpty(query)){
            // With an empty query it returns a subList view of the cached list, capped at 20.
            // Changes made through it alter the cache.
            suggestedList = getQueryList().subList(0, Math.min(20, getQueryList().size()));
        } else {
            suggestedList = new ArrayList<>();
            // The case-insensitive substring match keeps list order. The loop goes on after 20
            // matches but adds nothing more.
            for (String q : getQueryList()) {
                if(q.toLowerCase().contains(query.toLowerCase())) {
                    if(suggestedList.size() < 20) {
                        suggestedList.add(q);
                    }
                }
            }
        }


        return suggestedList;
    }


}
