/*
 * Describes one entry of the left menu or the subscription list as the server sends it, every
 * field a string except subscribeType. The category string selects the kind of entry: the is*
 * checks compare it to fixed names for callers to branch on, and the title, url and category
 * setters let code rewrite an entry after loading.
 */
package com.veldania.souyue.module;

/** An item of the left menu or of the user's subscriptions. */
public class HomePageItem implements java.io.Serializable {
    private String id;
    private String subId;
    private String title;
    private String english;
    private String keyword;
    private String srpId;
    private String url;
    /**
     * Kept as a raw string and not the CATEGORY enum, so a value the enum lacks still loads;
     * converting it with CATEGORY.valueOf would throw IllegalArgumentException for such a value
     * and NullPointerException for null.
     */
    private String category;
    private String action;
    private String corpigid;
    private String entId;
    private String interestID;
    private String infoid;
    private String infosecid;
    private String productid;
    private String productsecid;
    private String streetname;
    private int subscribeType;
    private String imagesGray;

    /** The kinds of menu and subscription items (the category the server sends). */
    public enum CATEGORY { srp, im, selfCreate, discount, business, square, app, cma, url, interactWeb, slotMachine, system, group, subscibe, interest, rss, search, homepage, pcenter, favorite, shop, corpdetail, corplist, infodetail, infolist, lingpai, moneyshop, productdetail, productlist, special_interest, supdem }
    
    public String id() { return id; }
    public String subId() { return subId; }
    public String title() { return title; }
    public void title_$eq(String v) { title = v; }
    public String english() { return english; }
    public String keyword() { return keyword; }
    public String srpId() { return srpId; }
    public String url() { return url; }
    public void url_$eq(String v) { url = v; }
    public String category() { return category; }
    public void category_$eq(String v) { category = v; }
    public String action() { return action; }
    public String corpigid() { return corpigid; }
    public String entId() { return entId; }
    public String getInterestID() { return interestID; }
    public String infoid() { return infoid; }
    public String infosecid() { return infosecid; }
    public String productid() { return productid; }
    public String productsecid() { return productsecid; }
    public String streetname() { return streetname; }
    public int subscribeType() { return subscribeType; }
    public void setImagesGray(String v) { imagesGray = v; }
    /**
     * Each check is an exact, case-sensitive match called on the literal, so a null category gives
     * false and does not throw; for example, "SRP" makes isSrp false.
     */
    public boolean isSystem() { return "system".equals(category); }
    public boolean isRss() { return "rss".equals(category); }
    public boolean isGroup() { return "group".equals(category); }
    public boolean isSrp() { return "srp".equals(category); }
    public boolean isFavorite() { return "favorite".equals(category); }
    public boolean isBusiness() { return "business".equals(category); }
}
