/*
 * Serializable holder for a news item being shared into circles; the accessors read and write
 * fields directly. UIHelper.shareToInterest overwrites interest_ids before the share request is
 * made, so a value set earlier is lost.
 */
package com.veldania.souyue.circle.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A news item shared into interest circles (Http.newsShare). */
public class ShareContent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One string, not a list: shareToInterest stores a positive id as its decimal text, so 42
	 * becomes "42", and stores an empty string for any id of 0 or less.
	 */
	private String interest_ids;
	private String title;
	private String brief;
	private String content;
	private List<String> images = new ArrayList<String>();
	private String srpId;
	private String keyword;
	private int textType;
	private String newsUrl;

	public String getInterest_ids() { return interest_ids; }
	public void setInterest_ids(String v) { interest_ids = v; }
	public String getTitle() { return title; }
	public void setTitle(String v) { title = v; }
	public String getBrief() { return brief; }
	public void setBrief(String v) { brief = v; }
	public String getContent() { return content; }
	public void setContent(String v) { content = v; }
	public List<String> getImages() { return images; }
	public void setImages(List<String> v) { images = v; }
	public String getSrpId() { return srpId; }
	public void setSrpId(String v) { srpId = v; }
	public String getKeyword() { return keyword; }
	public void setKeyword(String v) { keyword = v; }
	public int getTextType() { return textType; }
	public void setTextType(int v) { textType = v; }
	public String getNewsUrl() { return newsUrl; }
	public void setNewsUrl(String v) { newsUrl = v; }
}
