/*
 * Wraps the items list of subscribed keywords for Gson; items is null when the JSON lacks that
 * key.
 */
package com.veldania.souyue.module;

import java.util.List;

/** The subscribed keywords. */
public class SubscribeKeywordList implements java.io.Serializable {
    private List<GroupKeywordItem> items;

    public List<GroupKeywordItem> items() { return items; }
}
