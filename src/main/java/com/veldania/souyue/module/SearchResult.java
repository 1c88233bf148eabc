/*
 * Builds one page of search or news results from a Souyue API answer. The constructor handles an
 * object body by letting Gson parse it into a throwaway instance and copying its fields. It
 * handles any other body as the bare list of items. It then makes sure items is never null and
 * takes hasMore from the head. Callers read through the accessors; only items and hasExpired can
 * be replaced afterwards.
 */
package com.veldania.souyue.module;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.veldania.souyue.net.HttpJsonResponse;
import java.util.List;

/** A page of a search result or news list. */
public class SearchResult implements java.io.Serializable {
    private boolean hasMore;
    private boolean hasExpired;
    private String keyword;
    private String srpId;
    private String title;
    private String category;
    private String kid;
    private String md5;
    private int version;
    private List<SearchResultItem> items;
    private List<NavigationBar> nav;
    private BoZhu boZhu;
    private int newWeiBo;
    private List<HotTopic> hotTopics;
    private List<Weibo> weibo;

    public boolean hasMore() { return hasMore; }
    public void hasExpired_$eq(boolean v) { hasExpired = v; }
    public String keyword() { return keyword; }
    public String srpId() { return srpId; }
    public String title() { return title; }
    public String category() { return category; }
    public String kid() { return kid; }
    public String md5() { return md5; }
    public int version() { return version; }
    public List<SearchResultItem> items() { return items; }
    public void items_$eq(List<SearchResultItem> v) { items = v; }
    public List<NavigationBar> nav() { return nav; }
    public BoZhu boZhu() { return boZhu; }
    public int newWeiBo() { return newWeiBo; }
    public List<HotTopic> hotTopics() { return hotTopics; }
    public List<Weibo> weibo() { return weibo; }
    /**
     * Private no-argument constructor, so Gson can create the throwaway instance without needing
     * an HttpJsonResponse.
     */
    private SearchResult() {
    }

    /** The body is an object holding these fields (or just the list of items); hasMore is in the head. */
    public SearchResult(HttpJsonResponse json) {
       JsonObject body = json.getBody();
       Gson gson = new Gson();
       if (body != null) {
           // A constructor cannot assign this, so the fields are copied one by one. A field added
           // to the class must also be copied here, or it stays unset. hasMore and hasExpired are
           // never copied.
           SearchResult b = gson.fromJson(body, SearchResult.class);
           keyword = b.keyword;
           srpId = b.srpId;
           title = b.title;
           category = b.category;
           kid = b.kid;
           md5 = b.md5;
           version = b.version;
           items = b.items;
           nav = b.nav;
           boZhu = b.boZhu;
           newWeiBo = b.newWeiBo;
           hotTopics = b.hotTopics;
           weibo = b.weibo;
       } else {
           // getBodyArray gives an empty array for a missing or non-array body, so this yields an
           // empty list rather than failing.
           items = gson.fromJson(json.getBodyArray(), new TypeToken<List<SearchResultItem>>() {}.getType());
       }
       // Covers an object body with no items key. Gson leaves the field null there, and callers
       // iterate items without checking.
       if (items == null) {
           items = new java.util.ArrayList<SearchResultItem>();
       }
       // Read last, and always from head.hasMore: a hasMore inside the body is ignored. A missing
       // or null head value gives false.
       hasMore = json.getHeadBoolean("hasMore");
    }
}
