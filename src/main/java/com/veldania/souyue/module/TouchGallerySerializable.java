package com.veldania.souyue.module;

import java.util.List;

/** The images of the gallery and the one clicked, handed in an Intent. */
public class TouchGallerySerializable implements java.io.Serializable {
    private List<String> items;
    private int clickIndex;

    public List<String> getItems() { return items; }
    public void setItems(List<String> v) { items = v; }
    public int getClickIndex() { return clickIndex; }
    public void setClickIndex(int v) { clickIndex = v; }
}
