/*
 * Callbacks from a video row, each given the row's adapter position.
 */
package com.examples.floatyoutube.adapter;

public interface VideoViewHolderListener {

    void onRowPressed(int pos);

    void dowloadPressed(int pos);
}
