/*
 * Mutable page of notices with a more-pages flag; unlike CommentList it has no JSON constructor,
 * so both fields come through the setters.
 */
package com.veldania.souyue.module;

import java.util.List;

/** A page of notices. */
public class NoticeList implements java.io.Serializable {
    private boolean hasMore;
    private List<Notice> items;

    public boolean hasMore() { return hasMore; }
    public void hasMore_$eq(boolean v) { hasMore = v; }
    public List<Notice> items() { return items; }
    public void items_$eq(List<Notice> v) { items = v; }
}
