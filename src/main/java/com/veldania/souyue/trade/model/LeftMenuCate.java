/*
 * Models a category tab that comes in two JSON shapes. newInstanceWithStr reads id, name, src and
 * level, and recurses into a "child" array to build a tree. newInstanceWithContactStr reads
 * ClassID and ClassName and copies the name into name, so display code can read name for either
 * shape.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A category tab of the trade lists: news/product categories (id, name, src, child) or a company class (ClassID, ClassName).
 */
public class LeftMenuCate {
    public String id = "";
    public String name = "";
    public int level;
    public String src = "";
    /**
     * Set only by the five-argument constructor; both parsers leave it at 0.
     */
    public int type;
    public String ClassID = "";
    public String ClassName = "";
    /**
     * Stays null when the JSON has no "child" array, so callers of getChild must check for null;
     * an empty array gives an empty list.
     */
    private List<LeftMenuCate> child;

    public LeftMenuCate() {
    }

    public LeftMenuCate(String id, String name, int level, String src, int type) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.src = src;
        this.type = type;
    }

    public List<LeftMenuCate> getChild() {
        return child;
    }

    public static LeftMenuCate newInstanceWithStr(JSONObject obj) {
        LeftMenuCate cate = new LeftMenuCate();
        cate.id = obj.optString("id", "");
        cate.name = obj.optString("name", "");
        cate.src = obj.optString("src", "");
        cate.level = obj.optInt("level");
        JSONArray children = obj.optJSONArray("child");
        if (children != null) {
            cate.child = new ArrayList<LeftMenuCate>();
            for (int i = 0; i < children.length(); i++) {
                JSONObject c = children.optJSONObject(i);
                // Array entries that are not JSON objects are skipped.
                if (c != null) {
                    cate.child.add(newInstanceWithStr(c));
                }
            }
        }
        return cate;
    }

    public static LeftMenuCate newInstanceWithContactStr(JSONObject obj) {
        LeftMenuCate cate = new LeftMenuCate();
        cate.ClassID = obj.optString("ClassID", "");
        cate.ClassName = obj.optString("ClassName", "");
        cate.name = cate.ClassName;
        return cate;
    }
}
