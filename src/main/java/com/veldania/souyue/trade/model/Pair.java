package com.veldania.souyue.trade.model;

/**
 * Two strings: an attribute's name and value, or a picture's address and caption.
 */
public class Pair {
    public String first;
    public String second;

    public Pair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
