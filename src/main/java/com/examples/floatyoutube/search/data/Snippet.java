/*
 * Serializable record of a video's title, its thumbnails and its resource Id, with no logic beyond
 * getters and setters; each field stays null until it is set.
 */
package com.examples.floatyoutube.search.data;

import java.io.Serializable;

public class Snippet implements Serializable {
    private String title;
    private Thumbnails thumbnails;
    private Id resourceId;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public Thumbnails getThumbnails() {
        return this.thumbnails;
    }

    public void setResourceId(Id resourceId) {
        this.resourceId = resourceId;
    }

    public Id getResourceId() {
        return this.resourceId;
    }
}
