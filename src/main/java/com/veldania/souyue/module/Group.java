package com.veldania.souyue.module;

/** A subscription group; isPushMsg is "1" when its news is pushed. */
public class Group implements java.io.Serializable {
    private long id;
    private String name;
    private String isPushMsg;

    public long id() { return id; }
    public String name() { return name; }
    public String isPushMsg() { return isPushMsg; }
}
