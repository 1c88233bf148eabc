package com.veldania.souyue.module;

/** A ranked RSS source of the square; subscribeId is empty or "0" when not subscribed. */
public class PlazaSubRSS implements java.io.Serializable {
    public String id;
    public String title;
    public String image;
    public int count;
    public String subscribeId;
    public boolean check;
}
