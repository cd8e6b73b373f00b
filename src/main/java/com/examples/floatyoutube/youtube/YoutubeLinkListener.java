/*
 * Single-method callback that receives a resolved URL string.
 */
package com.examples.floatyoutube.youtube;

public interface YoutubeLinkListener {
    void onLoad(String url);
}
