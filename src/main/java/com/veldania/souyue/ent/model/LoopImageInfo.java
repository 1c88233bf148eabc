package com.veldania.souyue.ent.model;

/**
 * One image of a product's image loop.
 */
public class LoopImageInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
