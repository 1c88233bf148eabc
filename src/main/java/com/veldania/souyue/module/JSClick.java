/*
 * Carries one action from a page's JavaScript bridge, parsed from JSON; the receiver asks the is*
 * checks which action it is and then reads the fields that action uses. Category has no getter, so
 * those checks are the only way to learn it.
 */
package com.veldania.souyue.module;

import java.util.List;

/** A click a web page reports through its JavaScript bridge (JSON): category says what to do. */
public class JSClick implements java.io.Serializable {
    private String category;
    private String type;
    private String keyword;
    private String srpId;
    private String title;
    private String description;
    private String url;
    private String md5;
    private String image;
    private List<String> imgs;
    /**
     * A primitive, so it reads 0 when the JSON omits it; callers cannot tell a missing index from
     * the first one.
     */
    private int index;
    private String phoneNumber;
    private String callback;
    private String sourceUrl;

    public String getType() { return type; }
    public String keyword() { return keyword; }
    public String srpId() { return srpId; }
    public String title() { return title; }
    public String description() { return description; }
    public String url() { return url; }
    public String md5() { return md5; }
    public String image() { return image; }
    public List<String> imgs() { return imgs; }
    public int index() { return index; }
    public String phoneNumber() { return phoneNumber; }
    public String getCallback() { return callback; }
    public String getSourceUrl() { return sourceUrl; }
    /**
     * Exact, case-sensitive matches on the literal, so a null or unknown category makes every
     * check false; isGoLogin matches "login", not its own name.
     */
    public boolean isSrp() { return "srp".equals(category); }
    public boolean isTel() { return "tel".equals(category); }
    public boolean isBrowser() { return "browser".equals(category); }
    public boolean isShare() { return "share".equals(category); }
    public boolean isComment() { return "comment".equals(category); }
    public boolean isAskfor() { return "askfor".equals(category); }
    public boolean isExchange() { return "exchange".equals(category); }
    public boolean isRecharge() { return "recharge".equals(category); }
    public boolean isGoLogin() { return "login".equals(category); }
    public boolean isPasePage() { return "pasePage".equals(category); }
    public boolean isShowimage() { return "showimage".equals(category); }
}
