/*
 * Read-only notice with an id, title and content; no code here assigns them, so unset fields read
 * 0 or null.
 */
package com.veldania.souyue.module;

/** A notice to the user. */
public class Notice implements java.io.Serializable {
    private long id;
    private String title;
    private String content;

    public long id() { return id; }
    public String title() { return title; }
    public String content() { return content; }
}
