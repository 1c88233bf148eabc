package com.veldania.souyue.module;

import java.util.List;

/** A most-liked article of the square. */
public class PlazaUpBean extends PlazaBase implements java.io.Serializable {
    public List<String> image;
    public String source;
    public int upCount;
}
