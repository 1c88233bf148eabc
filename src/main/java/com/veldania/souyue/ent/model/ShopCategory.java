/*
 * A serializable tree node: children and sorts both hold more ShopCategory objects, so serializing
 * one category writes its whole subtree. The getters hand back the stored lists themselves, null
 * if never set.
 */
package com.veldania.souyue.ent.model;

/**
 * A category (or area, or sort order) of the discount square, with its sub-entries; show 1 = enabled.
 */
public class ShopCategory implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private int show;
    private java.util.List<ShopCategory> children;
    /**
     * A second list of the same node type, kept apart from children; nothing here links or checks
     * one against the other.
     */
    private java.util.List<ShopCategory> sorts;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public java.util.List<ShopCategory> getChildren() {
        return children;
    }

    public void setChildren(java.util.List<ShopCategory> children) {
        this.children = children;
    }

    public java.util.List<ShopCategory> getSorts() {
        return sorts;
    }

    public void setSorts(java.util.List<ShopCategory> sorts) {
        this.sorts = sorts;
    }

}
