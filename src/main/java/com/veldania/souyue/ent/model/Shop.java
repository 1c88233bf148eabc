/*
 * A plain serializable bean that both shop kinds share through inheritance. Each setter stores its
 * value with no checks, so counts may be negative, and name, logo, addr and coordinate stay null
 * until set, while sid and the counts start at 0.
 */
package com.veldania.souyue.ent.model;

/**
 * What the square's list entry of a shop (SearchShop) and an ordinary shop's details (ShopInfo) both
 * carry: its id, name, logo, address, place and review counts (good, middling, bad).
 */
public class Shop implements java.io.Serializable {
    /**
     * Java serialization compares this id when reading; keeping it at 1 lets earlier streams still
     * load, with fields absent from the stream left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    private long sid;
    private String name;
    private String logo;
    private String addr;
    /**
     * Serializing a Shop with a non-null coordinate needs Coordinate to be Serializable too, or
     * writeObject throws NotSerializableException.
     */
    private Coordinate coordinate;
    private int goodCmt;
    private int midCmt;
    private int badCmt;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public int getGoodCmt() {
        return goodCmt;
    }

    public void setGoodCmt(int goodCmt) {
        this.goodCmt = goodCmt;
    }

    public int getMidCmt() {
        return midCmt;
    }

    public void setMidCmt(int midCmt) {
        this.midCmt = midCmt;
    }

    public int getBadCmt() {
        return badCmt;
    }

    public void setBadCmt(int badCmt) {
        this.badCmt = badCmt;
    }

}
