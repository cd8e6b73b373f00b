/*
 * Holds one video entry from a result list: an id, a snippet and an optional direct URL, and it is
 * serializable. Equality and hashing go only by id, so entries with equal ids but different
 * snippets count as the same video.
 */
package com.examples.floatyoutube.search.data;

import java.io.Serializable;

public class ItemElement implements Serializable {
    private Id id;
    private Snippet snippet;
    private String youtubeUrl;

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public void setId ( Id id) {
        this.id = id;
    }
    public Id getId () {
        return this.id;
    }
    public void setSnippet ( Snippet snippet) {
        this.snippet = snippet;
    }
    public Snippet getSnippet () {
        return this.snippet;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemElement that = (ItemElement) o;

        // Two entries whose ids are both null are equal, for example any two built by
        // createWithLink.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Needs a non-null snippet, because the title is read from it.
        return getSnippet().getTitle();
    }

    /**
     * The link becomes the default thumbnail URL; the id and youtubeUrl stay null.
     */
    public static ItemElement createWithLink(String link) {
        DefaultUrl defaultUrl = new DefaultUrl();
        defaultUrl.setUrl(link);
        Thumbnails thumbnails = new Thumbnails();
        thumbnails.setDefaulturl(defaultUrl);
        Snippet snippet = new Snippet();
        snippet.setThumbnails(thumbnails);
        ItemElement element = new ItemElement();
        element.setSnippet(snippet);
        return element;
    }
}
