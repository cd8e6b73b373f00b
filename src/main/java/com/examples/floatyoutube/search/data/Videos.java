/*
 * Serializable wrapper around a list of ItemElement named items; the setter keeps the given list,
 * and the getter returns that same list.
 */
package com.examples.floatyoutube.search.data;

import java.io.Serializable;
import java.util.List;

public class Videos implements Serializable {
    private List<ItemElement> items;

    public void setItems(List<ItemElement> items) {
        this.items = items;
    }

    public List<ItemElement> getItems() {
        return this.items;
    }
}
