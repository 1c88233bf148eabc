package com.veldania.souyue.module;

/** A hot topic of a weibo search. */
public class HotTopic implements java.io.Serializable {
    private String title;
    private String url;

    public String title() { return title; }
    public String url() { return url; }
}
