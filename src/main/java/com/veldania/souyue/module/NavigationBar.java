/*
 * Describes one channel tab. Title, url and category have setters, md5 and image are read-only,
 * and the public page field lets callers track paging directly.
 */
package com.veldania.souyue.module;

import java.util.List;

/** A channel (tab) of a search result or news page. */
public class NavigationBar implements java.io.Serializable {
    private String title;
    private String url;
    private String category;
    private String md5;
    private List<String> image;
    public int page;

    public NavigationBar() {
    }

    /**
     * Builds a tab from just a title and a link, leaving category, md5 and image null and page at
     * 0.
     */
    public NavigationBar(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String title() { return title; }
    public void title_$eq(String v) { title = v; }
    public String url() { return url; }
    public void url_$eq(String v) { url = v; }
    public String category() { return category; }
    public void category_$eq(String v) { category = v; }
    public String md5() { return md5; }
    public List<String> image() { return image; }
}
