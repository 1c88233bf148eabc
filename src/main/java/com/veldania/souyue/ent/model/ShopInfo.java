/*
 * Adds phone, branch count and recommended items to every field of Shop, so a ShopInfo can go
 * wherever a Shop is expected; its own serialVersionUID versions only the fields declared here.
 */
package com.veldania.souyue.ent.model;

/**
 * An ordinary (Dianping) shop's details: review counts and how many branches (groupNum) it has.
 */
public class ShopInfo extends Shop {
    private static final long serialVersionUID = 1L;
    private String phone;
    private int groupNum;
    /**
     * Null until set; the getter returns this same list.
     */
    private java.util.List<ShopRecommend> recommends;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
