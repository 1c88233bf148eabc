/*
 * A Serializable holder of what one share sends. Every field is text except the bitmap, which is
 * transient, so a ShareContent passed through serialization arrives without its image and only
 * picUrl still names the picture.
 */
package com.veldania.souyue.content;

import android.graphics.Bitmap;

import java.io.Serializable;

/** What a share sheet sends: title, link, picture (bitmap and/or URL), text, and the SRP it belongs to. */
public class ShareContent implements Serializable {
    private String title;
    private String url;
    /**
     * Bitmap is not Serializable; after deserialization this field is null.
     */
    private transient Bitmap image;
    private String content;
    private String picUrl;
    private String sharePointUrl;
    private String keyword;
    private String srpId;

    /**
     * Leaves every field null; callers fill in what they need with the setters.
     */
    public ShareContent() {
    }

    /**
     * Leaves sharePointUrl, keyword and srpId null.
     */
    public ShareContent(String title, String url, Bitmap image, String content, String picUrl) {
        this.title = title;
        this.url = url;
        this.image = image;
        this.content = content;
        this.picUrl = picUrl;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Bitmap getImage() { return image; }
    public void setImage(Bitmap image) { this.image = image; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getSharePointUrl() { return sharePointUrl; }
    public void setSharePointUrl(String sharePointUrl) { this.sharePointUrl = sharePointUrl; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public String getSrpId() { return srpId; }
    public void setSrpId(String srpId) { this.srpId = srpId; }
}
