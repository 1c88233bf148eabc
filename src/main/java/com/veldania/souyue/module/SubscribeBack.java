package com.veldania.souyue.module;

/** The answer to a subscribe: the new subscription. */
public class SubscribeBack implements java.io.Serializable {
    private long id;
    private String srpId;
    private String keyword;

    public long id() { return id; }
    public String srpId() { return srpId; }
    public String keyword() { return keyword; }
}
