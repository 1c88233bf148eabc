package com.veldania.souyue.module;

/** A recommended keyword page; cstatus is true when chosen. */
public class RecDYPageSub implements java.io.Serializable {
    private String keyword;
    private String srpId;
    private String image;
    public boolean cstatus;

    public String getKeyword() { return keyword; }
    public String getSrpId() { return srpId; }
    public String getImage() { return image; }
}
