/*
 * Holds the id, srp id and keyword of one subscribed keyword reported back by the server; absent
 * keys leave 0 or null.
 */
package com.veldania.souyue.module;

/** One subscribed keyword reported back. */
public class SubscribeKeywordBack implements java.io.Serializable {
    private long id;
    private String srpId;
    private String keyword;

    public long id() { return id; }
    public String srpId() { return srpId; }
    public String keyword() { return keyword; }
}
