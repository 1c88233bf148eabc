package com.veldania.souyue.module;

/** Common fields of the square (plaza) list items. */
public class PlazaBase implements java.io.Serializable {
    public String title;
    public String url;
    public String keyword;
    public String srpId;
    public boolean isTop;
    public boolean hasRead;
}
