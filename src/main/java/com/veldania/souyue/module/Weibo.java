package com.veldania.souyue.module;

/** A weibo of a weibo search. */
public class Weibo implements java.io.Serializable {
    private String url;
    private String content;
    private String date;

    public String url() { return url; }
    public String content() { return content; }
    public String date() { return date; }
}
