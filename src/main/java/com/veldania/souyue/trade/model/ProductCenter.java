/*
 * Maps one product list row from JSON. infoid stays null when missing, while title, image address
 * and intro default to an empty string.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/**
 * A row of the product lists.
 */
public class ProductCenter {
    public String infoid;
    public String title;
    public String imageurl;
    public String intro;

    public static ProductCenter newInstanceWithStr(JSONObject obj) {
        ProductCenter p = new ProductCenter();
        p.infoid = obj.optString("infoid", null);
        p.title = obj.optString("title", "");
        p.imageurl = obj.optString("imageurl", "");
        p.intro = obj.optString("intro", "");
        return p;
    }
}
