package com.veldania.souyue.ent.model;

/**
 * A dish or product an ordinary shop is known for.
 */
public class ShopRecommend implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
