package com.veldania.souyue.trade.model;

import java.io.File;

/**
 * A guide page: its built-in picture (bg, -1 for none), its place and its downloaded picture (or null).
 */
public class IndicatorPair {
    public int bg;
    public int pos;
    public File imgCache;

    public IndicatorPair(int bg, int pos, File imgCache) {
        this.bg = bg;
        this.pos = pos;
        this.imgCache = imgCache;
    }
}
