package com.veldania.souyue.module;

/** An RSS source of the left menu. */
public class RssBean implements java.io.Serializable {
    private long id;
    private String title;
    private String url;

    public long getId() { return id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
}
