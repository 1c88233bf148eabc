/*
 * Mutable description of one tab of the new home, filled field by field through its setters;
 * category is a free string and pagerNumber reads 0 until set.
 */
package com.veldania.souyue.module;

/** A page (tab) of the new home. */
public class HomePager implements java.io.Serializable {
    private String title;
    private String url;
    private String category;
    private String srpId;
    private int pagerNumber;

    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getUrl() { return url; }
    public void setUrl(String v) { url = v; }
    public String getCategory() { return category; }
    public void setCategory(String v) { category = v; }
    public String getSrpId() { return srpId; }
    public void setSrpId(String v) { srpId = v; }
    public void setPagerNumber(int v) { pagerNumber = v; }
}
