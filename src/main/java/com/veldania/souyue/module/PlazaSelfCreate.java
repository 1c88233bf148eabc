package com.veldania.souyue.module;

import java.util.List;

/** A hot self-created piece of the square. */
public class PlazaSelfCreate extends PlazaBase implements java.io.Serializable {
    public List<String> image;
    public String date;
    public String userNick;
    public String commentCount;
    public String upCount;
}
