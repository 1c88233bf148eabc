/*
 * Serializable profile bean, distinct from com.veldania.souyue.module.User, the type
 * UIHelper.showCardList reads for the signed-in user; userId starts at 0 and the name and image
 * address at null until set.
 */
package com.veldania.souyue.ent.model;

/**
 * A Souyue user's public profile, as user/profiles.groovy lists it.
 */
public class User implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long userId;
    private String userName;
    private String imageUrl;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
