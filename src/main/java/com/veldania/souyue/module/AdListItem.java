/*
 * Read-only advertisement entry with display text, an image reference, a target link and an
 * integer category; no code here sets fields, so absent values read null or 0.
 */
package com.veldania.souyue.module;

/** One advertisement of a list. */
public class AdListItem implements java.io.Serializable {
    private String title;
    private String description;
    private String image;
    private String url;
    private int category;

    public String title() { return title; }
    public String description() { return description; }
    public String image() { return image; }
    public String url() { return url; }
    public int category() { return category; }
}
