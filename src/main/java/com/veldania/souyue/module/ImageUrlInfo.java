package com.veldania.souyue.module;

/** The sizes of an image. */
public class ImageUrlInfo implements java.io.Serializable {
    private String small;

    public String small() { return small; }
}
