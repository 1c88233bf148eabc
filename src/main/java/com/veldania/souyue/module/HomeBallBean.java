/*
 * Holds one channel ball of the home strip. Its identity fields are read-only, while the category
 * and the subscription flag can be changed after loading.
 */
package com.veldania.souyue.module;

/** One ball (channel) of the home ball strip. */
public class HomeBallBean implements java.io.Serializable {
    private long id;
    private String srpId;
    private String keyword;
    private String title;
    private String image;
    private String category;
    private boolean subscription;

    /**
     * A category value that callers can compare against getCategory(); nothing in this class
     * checks it.
     */
    public static final String YAOWEN = "yaowen";
    public long getId() { return id; }
    public String getSrpId() { return srpId; }
    public String getKeyword() { return keyword; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getCategory() { return category; }
    public void setCategory(String v) { category = v; }
    public boolean isSubscription() { return subscription; }
    /**
     * subscription reads false until it is set, whether by loading or by this setter.
     */
    public void setSubscription(boolean v) { subscription = v; }
}
