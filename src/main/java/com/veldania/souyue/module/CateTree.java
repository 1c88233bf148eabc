package com.veldania.souyue.module;

/** A node of the subscription category tree; id > 0 or sid set when subscribed. */
public class CateTree implements java.io.Serializable {
    private long id;
    private String sid;
    private String title;
    private boolean hassubscribed;

    public long id() { return id; }
    public String sid() { return sid; }
    public String title() { return title; }
    public boolean hassubscribed() { return hassubscribed; }
    public void hassubscribed_$eq(boolean v) { hassubscribed = v; }
}
