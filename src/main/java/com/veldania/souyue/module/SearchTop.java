/*
 * Holds one top-search keyword and its srp id, filled by Gson and read-only afterwards.
 */
package com.veldania.souyue.module;

/** A top search. */
public class SearchTop implements java.io.Serializable {
    private String keyword;
    private String srpId;

    public String keyword() { return keyword; }
    public String srpId() { return srpId; }
}
