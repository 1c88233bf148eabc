package com.veldania.souyue.module;

import java.util.List;

/** The detail of a news article; nav comes from the answer head. */
public class NewsDetail implements java.io.Serializable {
    private String title;
    private String srpId;
    private String urlOrig;
    private long interest_id;
    private List<NavigationBar> nav;

    public String title() { return title; }
    public String srpId() { return srpId; }
    public String urlOrig() { return urlOrig; }
    public long getInterest_id() { return interest_id; }
    public List<NavigationBar> nav() { return nav; }
    public void nav_$eq(List<NavigationBar> v) { nav = v; }
}
