/*
 * Read-only record of a keyword in a subscription group with its id, srp id, title and link; no
 * code here assigns fields, so unset ones read null or 0.
 */
package com.veldania.souyue.module;

/** A keyword of a subscription group. */
public class GroupKeywordItem implements java.io.Serializable {
    private long id;
    private String keyword;
    private String srpId;
    private String title;
    private String url;

    public long id() { return id; }
    public String keyword() { return keyword; }
    public String srpId() { return srpId; }
    public String title() { return title; }
    public String url() { return url; }
}
