/*
 * Carries one item of a search or news list as Gson fills it, with each field name matching its
 * JSON key. Absent keys leave objects null, numbers 0 and booleans false. Many fields can be
 * overwritten after parsing through the _$eq setters, for instance to mark an item read or to
 * attach a weibo, blogger or hot topics. The two public fields at the end are for interest rows
 * and are set by code.
 */
package com.veldania.souyue.module;

import java.util.List;

/** One item of a search result or news list. */
public class SearchResultItem implements java.io.Serializable {
    private String id;
    private String title;
    private String description;
    private String keyword;
    private String srpId;
    private String url;
    private String md5;
    private String kid;
    private String source;
    private String date;
    private String pubTime;
    private String category;
    private String bigImgUrl;
    /**
     * Image URLs; null when the JSON has no image key, so callers must check before iterating.
     */
    private List<String> image;
    private boolean hasRead;
    private boolean ding;
    private boolean focus;
    private boolean headlineTop;
    private int isOriginal;
    private int newsLayoutType;
    private int commentCount;
    private int answerCount;
    private int sameAskCount;
    private long pushId;
    /**
     * Snake-case here and in interest_id so the names match the JSON keys Gson reads; their
     * readers use get-style names instead.
     */
    private long blog_id;
    private long interest_id;
    private String sourceUrl;
    /**
     * Only ever written here, through callback_$eq; this class has no reader for it.
     */
    private String callback;
    private User user;
    private Weibo weibo;
    /**
     * boZhu and hotTopics can be set through their setters but have no reader in this class.
     */
    private BoZhu boZhu;
    private List<HotTopic> hotTopics;

    public String id() { return id; }
    public String title() { return title; }
    public void title_$eq(String v) { title = v; }
    public String description() { return description; }
    public void description_$eq(String v) { description = v; }
    public String keyword() { return keyword; }
    public void keyword_$eq(String v) { keyword = v; }
    public String srpId() { return srpId; }
    public void srpId_$eq(String v) { srpId = v; }
    public String url() { return url; }
    public void url_$eq(String v) { url = v; }
    public String md5() { return md5; }
    public void md5_$eq(String v) { md5 = v; }
    public String kid() { return kid; }
    public String source() { return source; }
    public void source_$eq(String v) { source = v; }
    public String date() { return date; }
    public void date_$eq(String v) { date = v; }
    public String pubTime() { return pubTime; }
    public String category() { return category; }
    public String bigImgUrl() { return bigImgUrl; }
    public List<String> image() { return image; }
    public void image_$eq(List<String> v) { image = v; }
    public boolean hasRead() { return hasRead; }
    public void hasRead_$eq(boolean v) { hasRead = v; }
    public boolean ding() { return ding; }
    public int isOriginal() { return isOriginal; }
    public int newsLayoutType() { return newsLayoutType; }
    public int commentCount() { return commentCount; }
    public int answerCount() { return answerCount; }
    public int sameAskCount() { return sameAskCount; }
    public long pushId() { return pushId; }
    public void pushId_$eq(long v) { pushId = v; }
    public long getBlog_id() { return blog_id; }
    public long getInterest_id() { return interest_id; }
    public String getSourceUrl() { return sourceUrl; }
    public void setSourceUrl(String v) { sourceUrl = v; }
    public void callback_$eq(String v) { callback = v; }
    public User user() { return user; }
    public Weibo weibo() { return weibo; }
    public void weibo_$eq(Weibo v) { weibo = v; }
    public void boZhu_$eq(BoZhu v) { boZhu = v; }
    public void hotTopics_$eq(List<HotTopic> v) { hotTopics = v; }
    /** Trade car home: the interest items of an interest row (trade.model.SoDuKuItem) and its column ratios. */
    public transient List mInterestList;
    /**
     * Not transient, so unlike mInterestList it survives Java serialization. Gson would also fill
     * it from a JSON key with exactly this name.
     */
    public String[] acolumnratioArray;
    
    public boolean isFocus() { return focus; }
    public boolean isHeadlineTop() { return headlineTop; }
    public List InterestList() { return mInterestList; }
}
