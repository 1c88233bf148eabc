package com.veldania.souyue.module;

/** The blogger of a weibo search. */
public class BoZhu implements java.io.Serializable {
    private User user;
    private int newWeibo;

    public User user() { return user; }
    public void newWeibo_$eq(int v) { newWeibo = v; }
}
