/*
 * Carries one review: who wrote it, its star value, its text, when it was created, its source and
 * its attached images, all through plain getters and setters.
 */
package com.veldania.souyue.ent.model;

/**
 * A review of an ordinary shop: star 0-50, created as text.
 */
public class CommentShop implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long sy_user_id;
    private String user_name;
    /**
     * The setter stores any int unchanged, so callers keep the value within 0-50 themselves.
     */
    private int star;
    private String content;
    /**
     * Kept as the text it was set to; no date parsing is done here.
     */
    private String created;
    private String source;
    /**
     * Null until setPics runs. The getter returns the stored list itself, so changes made to that
     * list show in this review.
     */
    private java.util.List<CommentImage> pics;

    public long getSy_user_id() {
        return sy_user_id;
    }

    public void setSy_user_id(long sy_user_id) {
        this.sy_user_id = sy_user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public java.util.List<CommentImage> getPics() {
        return pics;
    }

    public void setPics(java.util.List<CommentImage> pics) {
        this.pics = pics;
    }

}
