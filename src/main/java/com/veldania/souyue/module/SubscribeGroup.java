package com.veldania.souyue.module;

/** A subscription group in the settings; category "readonly" cannot be changed. */
public class SubscribeGroup implements java.io.Serializable {
    private long id;
    private String title;
    private String category;
    public boolean isCheck;

    public long getId() { return id; }
    public void setId(long v) { id = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getCategory() { return category; }
}
