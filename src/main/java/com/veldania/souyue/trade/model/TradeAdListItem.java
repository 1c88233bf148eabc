package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/**
 * The home's bottom advert: its picture, its link, and the download event ("" for a web page).
 */
public class TradeAdListItem {
    public String image;
    public String url;
    public String event;

    public static TradeAdListItem newInstanceWithStr(JSONObject obj) {
        TradeAdListItem item = new TradeAdListItem();
        item.image = obj.optString("image", "");
        item.url = obj.optString("url", "");
        item.event = obj.optString("event", "");
        return item;
    }
}
