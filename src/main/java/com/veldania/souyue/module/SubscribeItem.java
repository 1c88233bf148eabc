/*
 * Holds one user subscription as Gson reads it, on top of whatever ResponseObject adds. Every
 * field is read-only except category, which callers can overwrite after parsing.
 */
package com.veldania.souyue.module;

/** A subscription of the user (srp, rss, ent ...). */
public class SubscribeItem extends ResponseObject implements java.io.Serializable {
    private long id;
    private String keyword;
    private String srpId;
    private String url;
    private String category;
    private String entId;
    /**
     * 0 when the JSON has no subscribeType key; entId is null in that case.
     */
    private int subscribeType;

    public long id() { return id; }
    public String keyword() { return keyword; }
    public String srpId() { return srpId; }
    public String url() { return url; }
    public String category() { return category; }
    public void category_$eq(String v) { category = v; }
    public String getEntId() { return entId; }
    public int getSubscribeType() { return subscribeType; }
}
