package com.veldania.souyue.trade.model;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

/**
 * A tile of the trade home (九宫格, petal, top or bottom bar): where it sits, what it shows, what a tap opens (type).
 */
public class SoDuKuItem {
    public String pos = "";
    public String type = "";
    public String title = "";
    public String subtitle = "";
    public String titlecolor = "";
    public String subtitlecolor = "";
    public String andlogo = "";
    public String low_andlogo = "";
    public String andurl = "";
    /** the web page a "url" tile opens */
    public String url = "";
    public String abgpic = "";
    public String acolumnratio = "";
    public String srp = "";
    public String srpid = "";
    public String srpword = "";
    public String srpcolumn = "";
    public String interestinfo = "";
    public String interestname = "";
    public String interestid = "";
    public String infosecid = "";
    public String productsecid = "";
    public String pcentertype = "";
    public String keyword = "";

    public static SoDuKuItem newInstanceWithStr(JSONObject obj) {
        SoDuKuItem item = new SoDuKuItem();
        JSONUtil.newInstaceFromJson(obj, item);
        return item;
    }
}
