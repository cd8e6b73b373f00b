/*
 * Callback contract for playing a video and reporting the current one.
 */
package com.examples.floatyoutube.service;

import com.examples.floatyoutube.search.data.ItemElement;

public interface ServiceApiListener {
    void playVideoInService(ItemElement video);
    ItemElement getCurrentVideo();
}
