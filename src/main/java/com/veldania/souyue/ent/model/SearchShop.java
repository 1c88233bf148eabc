/*
 * Extends Shop with the square's extra fields: a type flag, a distance, a score, subscription
 * figures, a coupon flag, card text, category ids, a latest Bulletin and seven rating doubles, all
 * read and written through getters and setters.
 */
package com.veldania.souyue.ent.model;

/**
 * A shop of the discount square: t = 1 for a company site, else an ordinary (Dianping) shop; dis in metres, negative when unknown.
 */
public class SearchShop extends Shop {
    private static final long serialVersionUID = 1L;
    /**
     * Only 1 marks a company site; 0 and every other value count as an ordinary shop.
     */
    private int t;
    /**
     * This is a primitive, so it reads 0.0 until set. A negative value such as -1 marks it as
     * unknown, and 1500 means 1.5 km.
     */
    private double dis;
    /**
     * This is boxed, so a missing score stays null rather than 0.0. Unboxing it to a double while
     * it is null throws NullPointerException.
     */
    private Double score;
    private int subscribeCount;
    /**
     * The getter is named isShowSubscribeCount, which fits the JavaBeans pattern for a boolean
     * property named showSubscribeCount.
     */
    private boolean showSubscribeCount;
    /**
     * An int flag, not a boolean, and it reads 0 until set.
     */
    private int couponEnabled;
    private String card;
    /**
     * Null until set. The getter returns the same list, so changes made to that list show here.
     */
    private java.util.List<Long> ncid1;
    /**
     * Null when no notice has been set.
     */
    private Bulletin bulletin;
    /**
     * capi through serv are primitives that read 0.0 when never set, so a missing rating looks
     * like 0.
     */
    private double capi;
    private double tast;
    private double effe;
    private double prod;
    private double room;
    private double cond;
    private double serv;

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public boolean isShowSubscribeCount() {
        return showSubscribeCount;
    }

    public void setShowSubscribeCount(boolean showSubscribeCount) {
        this.showSubscribeCount = showSubscribeCount;
    }

    public int getCouponEnabled() {
        return couponEnabled;
    }

    public void setCouponEnabled(int couponEnabled) {
        this.couponEnabled = couponEnabled;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public java.util.List<Long> getNcid1() {
        return ncid1;
    }

    public void setNcid1(java.util.List<Long> ncid1) {
        this.ncid1 = ncid1;
    }

    public Bulletin getBulletin() {
        return bulletin;
    }

    public void setBulletin(Bulletin bulletin) {
        this.bulletin = bulletin;
    }

    public double getCapi() {
        return capi;
    }

    public void setCapi(double capi) {
        this.capi = capi;
    }

    public double getTast() {
        return tast;
    }

    public void setTast(double tast) {
        this.tast = tast;
    }

    public double getEffe() {
        return effe;
    }

    public void setEffe(double effe) {
        this.effe = effe;
    }

    public double getProd() {
        return prod;
    }

    public void setProd(double prod) {
        this.prod = prod;
    }

    public double getRoom() {
        return room;
    }

    public void setRoom(double room) {
        this.room = room;
    }

    public double getCond() {
        return cond;
    }

    public void setCond(double cond) {
        this.cond = cond;
    }

    public double getServ() {
        return serv;
    }

    public void setServ(double serv) {
        this.serv = serv;
    }

}
