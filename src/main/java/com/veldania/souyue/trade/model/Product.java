/*
 * Parses a product detail object into flat string fields plus two Pair lists: pictures as (url,
 * title) and attributes as (name, value). Both lists start empty and are only appended to, so they
 * are never null. The getters hand back the lists themselves, not copies.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's detail: its company, HTML description, pictures (imgs: [{url,title}]) and attributes (attrs: [{name,value}]).
 */
public class Product {
    public String id;
    public String title;
    public String igid;
    public String corpname;
    public String desc;
    private final List<Pair> infoImgs = new ArrayList<Pair>();
    private final List<Pair> infoAttrs = new ArrayList<Pair>();

    public List<Pair> getInfoImgs() {
        return infoImgs;
    }

    public List<Pair> getInfoAttrs() {
        return infoAttrs;
    }

    public static Product newInstanceWithStr(JSONObject obj) {
        Product p = new Product();
        p.id = obj.optString("id", "");
        p.title = obj.optString("title", "");
        p.igid = obj.optString("igid", "");
        p.corpname = obj.optString("corpname", "");
        p.desc = obj.optString("desc", "");
        JSONArray imgs = obj.optJSONArray("imgs");
        // The null check in the loop condition covers a missing "imgs" key, which leaves the list
        // empty.
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            JSONObject o = imgs.optJSONObject(i);
            if (o != null) {
                p.infoImgs.add(new Pair(o.optString("url", ""), o.optString("title", "")));
            } else {
                // A picture entry may also be a bare string; it is taken as the address, with an
                // empty caption.
                p.infoImgs.add(new Pair(imgs.optString(i), ""));
            }
        }
        JSONArray attrs = obj.optJSONArray("attrs");
        for (int i = 0; attrs != null && i < attrs.length(); i++) {
            JSONObject o = attrs.optJSONObject(i);
            // Attribute entries that are not objects are dropped.
            if (o != null) {
                p.infoAttrs.add(new Pair(o.optString("name", ""), o.optString("value", "")));
            }
        }
        return p;
    }
}
