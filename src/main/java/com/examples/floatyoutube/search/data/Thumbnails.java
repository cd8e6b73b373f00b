/*
 * Groups the default and high thumbnail entries of a snippet. Gson maps the JSON key "default"
 * onto defaulturl, since default is a Java keyword.
 */
package com.examples.floatyoutube.search.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Thumbnails implements Serializable {
     @SerializedName("default")
     private DefaultUrl defaulturl;
     private High high;

    public void setDefaulturl(DefaultUrl defaulturl) {
        this.defaulturl = defaulturl;
    }

    public DefaultUrl getDefaulturl() {
        return this.defaulturl;
    }

    public void setHigh(High high) {
        this.high = high;
    }

    public High getHigh() {
        return this.high;
    }

}
