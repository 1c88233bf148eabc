/*
 * Read-only holder for one advertisement's id, title and link; nothing here assigns them, so unset
 * fields read 0 or null.
 */
package com.veldania.souyue.module;

/** The detail of an advertisement. */
public class AdDetail implements java.io.Serializable {
    private long id;
    private String title;
    private String url;

    public long id() { return id; }
    public String title() { return title; }
    public String url() { return url; }
}
