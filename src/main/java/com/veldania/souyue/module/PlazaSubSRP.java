package com.veldania.souyue.module;

/** A ranked keyword page of the square. */
public class PlazaSubSRP implements java.io.Serializable {
    public String srpid;
    public String title;
}
