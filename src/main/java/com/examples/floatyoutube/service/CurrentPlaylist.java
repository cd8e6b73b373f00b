/*
 * Serializable wrapper around a list of ItemElement entries. The list reference is stored and
 * returned as given, so changes through either reference show in both.
 */
package com.examples.floatyoutube.service;

import com.examples.floatyoutube.search.data.ItemElement;

import java.io.Serializable;
import java.util.List;

public class CurrentPlaylist implements Serializable {
    private List<ItemElement> currentPlaylist;

    public CurrentPlaylist(List<ItemElement> currentPlaylist) {
        this.currentPlaylist = currentPlaylist;
    }

    public List<ItemElement> getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void setCurrentPlaylist(List<ItemElement> currentPlaylist) {
        this.currentPlaylist = currentPlaylist;
    }
}
