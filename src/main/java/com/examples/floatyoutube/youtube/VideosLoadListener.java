/*
 * Callback that YoutubeApi invokes on its worker thread, with null when loading fails.
 */
package com.examples.floatyoutube.youtube;

import com.examples.floatyoutube.search.data.Videos;

public interface VideosLoadListener {
     void onLoaded(Videos video);
}
