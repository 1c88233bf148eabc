package com.veldania.souyue.module;

/** A keyword page (srp) to subscribe, sent as JSON. */
public class SRP implements java.io.Serializable {
    private String keyword;
    private String srpId;

    public SRP(String keyword, String srpId) {
       this.keyword = keyword;
       this.srpId = srpId;
    }
}
