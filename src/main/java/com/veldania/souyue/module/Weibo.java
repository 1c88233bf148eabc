/*
 * Holds one weibo of a weibo search as Gson reads it. Every field is read-only, and image stays
 * null when the JSON has no images.
 */
package com.veldania.souyue.module;

import java.util.List;

/** A weibo of a weibo search; category 1 is a repost. */
public class Weibo implements java.io.Serializable {
    private String url;
    private String zsUrl;
    private String content;
    private String date;
    private String source;
    private int category;
    private List<ImageUrlInfo> image;

    public String url() { return url; }
    public String zsUrl() { return zsUrl; }
    public String content() { return content; }
    public String date() { return date; }
    public String source() { return source; }
    public int category() { return category; }
    public List<ImageUrlInfo> image() { return image; }
}
