/*
 * Callback through which a tapped genre cell reports its adapter position.
 */
package com.examples.floatyoutube.discover;

public interface GenreListener {

    void onGenreSelected(int position);
}
