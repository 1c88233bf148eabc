/*
 * A plain bean of the URL, keyword, srp id and platform named in a share-for-points report. It is
 * filled through its setters and read through its getters, and any field never set stays null.
 */
package com.veldania.souyue.module;

/** What a share-for-points report names. */
public class SharePointInfo implements java.io.Serializable {
    private String url;
    private String keyWord;
    private String srpId;
    private String platform;

    public String getUrl() { return url; }
    public void setUrl(String v) { url = v; }
    public String getKeyWord() { return keyWord; }
    public void setKeyWord(String v) { keyWord = v; }
    public String getSrpId() { return srpId; }
    public void setSrpId(String v) { srpId = v; }
    public String getPlatform() { return platform; }
    public void setPlatform(String v) { platform = v; }
}
