/*
 * Immutable, serializable label naming a video list's source, such as "Top charts".
 */
package com.examples.floatyoutube.service;

import java.io.Serializable;

public final class OpenSource implements Serializable {
    private String title;

    public OpenSource(String title) {

        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
