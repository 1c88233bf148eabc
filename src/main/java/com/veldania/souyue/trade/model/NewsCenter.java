/*
 * Maps one news list row from JSON. A missing id stays null, while the other fields default to an
 * empty string.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/**
 * A row of the industry news list.
 */
public class NewsCenter {
    public String id;
    public String tit;
    public String desc;
    public String iurl;

    public static NewsCenter newInstance(JSONObject obj) {
        NewsCenter n = new NewsCenter();
        n.id = obj.optString("id", null);
        n.tit = obj.optString("tit", "");
        n.desc = obj.optString("desc", "");
        n.iurl = obj.optString("iurl", "");
        return n;
    }
}
