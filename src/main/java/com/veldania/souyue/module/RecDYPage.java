/*
 * Read-only first-run recommendation page with a title, link, category and its own list of
 * NavigationBar tabs; getNav returns the held list itself.
 */
package com.veldania.souyue.module;

import java.util.List;

/** A page of the recommended subscriptions (first run). */
public class RecDYPage implements java.io.Serializable {
    private String title;
    private String url;
    private String category;
    private List<NavigationBar> nav;

    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getCategory() { return category; }
    public List<NavigationBar> getNav() { return nav; }
}
