/*
 * Mutable page of Favorite items with a more-pages flag; unlike CommentList it has no JSON
 * constructor, so both fields come through the setters.
 */
package com.veldania.souyue.module;

import java.util.List;

/** A page of favourites. */
public class FavoriteList implements java.io.Serializable {
    private boolean hasMore;
    private List<Favorite> items;

    public boolean hasMore() { return hasMore; }
    public void hasMore_$eq(boolean v) { hasMore = v; }
    public List<Favorite> items() { return items; }
    public void items_$eq(List<Favorite> v) { items = v; }
}
