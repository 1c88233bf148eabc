package com.veldania.souyue.module;

/** A news channel of the left menu. */
public class NewsBean implements java.io.Serializable {
    private long id;
    private String title;
    private String url;

    public long getId() { return id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
}
