/*
 * A news item to share with IM friends, as a Serializable value so it can travel in intents or
 * bundles.
 */
package com.veldania.souyue.im.module;

import java.io.Serializable;

/** A news item shared to IM friends. */
public class ImShareNews implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String keyword;
	private String srpid;
	private String title;
	private String url;
	private String imageurl;

	/**
	 * The fields are set only here; the class has getters but no setters.
	 */
	public ImShareNews(String keyword, String srpid, String title, String url, String imageurl) {
		this.keyword = keyword;
		this.srpid = srpid;
		this.title = title;
		this.url = url;
		this.imageurl = imageurl;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getSrpid() {
		return srpid;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getImageurl() {
		return imageurl;
	}
}
