/*
 * Serializable bean for one campaign: a numeric topic id, title, image address and the campaign's
 * City list. Setters store values unchecked, so cityList stays null until set, and getCityList
 * returns that same list, letting callers change it in place.
 */
package com.veldania.souyue.ent.model;

/**
 * A campaign of the discount square and its cities.
 */
public class SquareAct implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long topic_id;
    private String title;
    private String img_url;
    private java.util.List<City> cityList;

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public java.util.List<City> getCityList() {
        return cityList;
    }

    public void setCityList(java.util.List<City> cityList) {
        this.cityList = cityList;
    }

}
