package com.veldania.souyue.module;

import java.util.List;

/** A most-shared article of the square. */
public class PlazaShareBean extends PlazaBase implements java.io.Serializable {
    public List<String> image;
    public String source;
    public int shareCount;
}
