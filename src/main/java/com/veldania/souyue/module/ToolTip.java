/*
 * Holds one vertical-search suggestion. The response constructor has Gson parse the answer body
 * into a temporary tip and copies every field over. A missing or non-object body leaves a blank
 * tip, as the no-argument constructor also does; the keyword can then be set. isRss and isSrp
 * classify the tip by its category text.
 */
package com.veldania.souyue.module;

import com.google.gson.Gson;
import com.veldania.souyue.net.HttpJsonResponse;

/** A search suggestion (tip) of the vertical search. */
public class ToolTip implements java.io.Serializable {
    private String keyword;
    private String srpId;
    private String url;
    private String category;
    private String g;
    private String m;
    private String rssImage;
    private String version;
    private boolean hot;
    private boolean xiaoqi;

    public String keyword() { return keyword; }
    public void keyword_$eq(String v) { keyword = v; }
    public String srpId() { return srpId; }
    public String url() { return url; }
    public String category() { return category; }
    public String g() { return g; }
    public String m() { return m; }
    public String rssImage() { return rssImage; }
    public String version() { return version; }
    public boolean xiaoqi() { return xiaoqi; }
    public ToolTip() {
    }
    
    /** The body is one tip (keywordVersion). */
    public ToolTip(HttpJsonResponse json) {
       // getBody returns null for a non-object body and Gson then returns null, so the check below
       // leaves all fields at their defaults.
       ToolTip b = new Gson().fromJson(json.getBody(), ToolTip.class);
       if (b != null) {
           keyword = b.keyword;
           srpId = b.srpId;
           url = b.url;
           category = b.category;
           g = b.g;
           m = b.m;
           rssImage = b.rssImage;
           version = b.version;
           hot = b.hot;
           xiaoqi = b.xiaoqi;
       }
    }
    
    public boolean isHot() { return hot; }
    /**
     * Comparing from the constant means a null category counts as neither rss nor srp.
     */
    public boolean isRss() { return "rss".equals(category); }
    public boolean isSrp() { return "srp".equals(category); }
}
