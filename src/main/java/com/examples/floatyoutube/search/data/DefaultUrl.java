/*
 * Serializable holder for one URL string, so objects that contain it can be serialized too.
 */
package com.examples.floatyoutube.search.data;

import java.io.Serializable;

public class DefaultUrl implements Serializable {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
