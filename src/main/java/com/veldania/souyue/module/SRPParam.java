package com.veldania.souyue.module;

import java.util.List;

/** A group of keyword pages to subscribe, sent as JSON. */
public class SRPParam implements java.io.Serializable {
    private String title;
    private String id;
    private List<SRP> srps;

    public SRPParam(String title, String id, List<SRP> srps) {
       this.title = title;
       this.id = id;
       this.srps = srps;
    }
}
