package com.veldania.souyue.module;

import java.util.List;

/** A most-commented article of the square. */
public class PlazaTucaoBean extends PlazaBase implements java.io.Serializable {
    public List<String> image;
    public String source;
    public int commentCount;
}
