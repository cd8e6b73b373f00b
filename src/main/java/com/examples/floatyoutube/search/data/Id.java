/*
 * Wraps a video id and bases equality on that id alone, so two items with the same id compare and
 * hash the same wherever an Id is compared.
 */
package com.examples.floatyoutube.search.data;

import java.io.Serializable;

public class Id implements Serializable {
    private String videoId;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return this.videoId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Id that = (Id) o;

        // Null-safe: two Ids whose videoId is null count as equal, and a null id never equals a
        // set one.
        return videoId != null ? videoId.equals(that.videoId) : that.videoId == null;
    }

    @Override
    public int hashCode() {
        // Returning 0 for a null id keeps hashCode consistent with equals.
        return videoId != null ? videoId.hashCode() : 0;
    }
}
