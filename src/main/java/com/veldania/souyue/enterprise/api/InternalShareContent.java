package com.veldania.souyue.enterprise.api;

import java.io.Serializable;
import java.util.List;

/** What is shared inside Souyue (to Souyue friends or the users' digest): the news and its SRP. */
public class InternalShareContent implements Serializable {
    public String keyword;
    public String title;
    public String content;
    public String sourceUrl;
    public String description;
    /** The SRP id. */
    public String id;
    public long newsId;
    public List<String> imageUrls;
    public long publishDate;
    public String source;

    public InternalShareContent() {
    }

    public InternalShareContent(String keyword, String title, String content, String sourceUrl,
                                String description, String id) {
        this.keyword = keyword;
        this.title = title;
        this.content = content;
        this.sourceUrl = sourceUrl;
        this.description = description;
        this.id = id;
    }
}
