package com.veldania.souyue.module;

/** A category of RSS sources. */
public class RssCate implements java.io.Serializable {
    private long id;
    private String title;

    public long id() { return id; }
    public String title() { return title; }
}
