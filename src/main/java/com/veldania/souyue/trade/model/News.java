/*
 * Maps one article JSON object onto public string fields. Any missing key becomes an empty string,
 * so every field is non-null right after newInstance.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/**
 * A trade article: title, time, text (HTML), summary and picture.
 */
public class News {
    public String id;
    public String tit;
    public String ctime;
    public String text;
    public String desc;
    public String iurl;

    public static News newInstance(JSONObject obj) {
        News n = new News();
        n.id = obj.optString("id", "");
        n.tit = obj.optString("tit", "");
        n.ctime = obj.optString("ctime", "");
        n.text = obj.optString("text", "");
        n.desc = obj.optString("desc", "");
        n.iurl = obj.optString("iurl", "");
        return n;
    }
}
