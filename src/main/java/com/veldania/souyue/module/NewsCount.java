/*
 * Mutable counters and favourite and like flags of one article for the user, each with a setter so
 * screens can update them after an action.
 */
package com.veldania.souyue.module;

/** Counters and flags of a news article for the user. */
public class NewsCount implements java.io.Serializable {
    private long newsId;
    private int commentsCount;
    private int upCount;
    private boolean hasFavorited;
    private boolean hasUp;

    public long newsId() { return newsId; }
    public int commentsCount() { return commentsCount; }
    public void commentsCount_$eq(int v) { commentsCount = v; }
    public int upCount() { return upCount; }
    public void upCount_$eq(int v) { upCount = v; }
    public boolean hasFavorited() { return hasFavorited; }
    public void hasFavorited_$eq(boolean v) { hasFavorited = v; }
    public boolean hasUp() { return hasUp; }
    public void hasUp_$eq(boolean v) { hasUp = v; }
    /**
     * Takes a boxed Long so that a null id is stored as 0 and does not throw on unboxing.
     */
    public void newsId_$eq(Long v) { newsId = v == null ? 0 : v; }
}
