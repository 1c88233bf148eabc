package com.veldania.souyue.module;

/** An advertisement click of a web page: the link, and whether it is a download. */
public class ADInfo implements java.io.Serializable {
    private String url;
    private String event;
    private boolean download;

    public String url() { return url; }
    public String event() { return event; }
    public boolean download() { return download; }
}
