package com.veldania.souyue.module;

/** A voice clip of a comment. */
public class Voice implements java.io.Serializable {
    private String url;

    public String url() { return url; }
    public void url_$eq(String v) { url = v; }
}
