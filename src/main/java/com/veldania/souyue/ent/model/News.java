/*
 * Holds one news item's id, title and image URL as a serializable bean with plain getters and
 * setters.
 */
package com.veldania.souyue.ent.model;

/**
 * A news item of a company site.
 */
public class News implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long news_id;
    private String news_title;
    /**
     * Kept as one String, exactly as set; the bean does not check that it is a valid URL.
     */
    private String img_url;

    public long getNews_id() {
        return news_id;
    }

    public void setNews_id(long news_id) {
        this.news_id = news_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

}
