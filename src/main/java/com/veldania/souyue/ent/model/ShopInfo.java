package com.veldania.souyue.ent.model;

/**
 * An ordinary (Dianping) shop's details: review counts and how many branches (groupNum) it has.
 */
public class ShopInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long sid;
    private String name;
    private String logo;
    private String addr;
    private String phone;
    private Coordinate coordinate;
    private int goodCmt;
    private int midCmt;
    private int badCmt;
    private int groupNum;
    private java.util.List<ShopRecommend> recommends;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public java.util.List<ShopRecommend> getRecommends() {
        return recommends;
    }

    public void setRecommends(java.util.List<ShopRecommend> recommends) {
        this.recommends = recommends;
    }

}
