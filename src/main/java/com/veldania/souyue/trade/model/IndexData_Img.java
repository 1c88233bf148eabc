/*
 * Holds one start-page image record parsed from JSON, with value equality over its three strings.
 */
package com.veldania.souyue.trade.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One guide image of the start pages: its place (pos, from 1), address and version.
 */
public class IndexData_Img {
    public String pos;
    public String url;
    public String ver;

    public static IndexData_Img newInstance(JSONObject obj) {
        IndexData_Img img = new IndexData_Img();
        // Missing keys become "", so all three fields are non-null right after newInstance.
        img.pos = obj.optString("pos", "");
        img.url = obj.optString("url", "");
        img.ver = obj.optString("ver", "");
        return img;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IndexData_Img)) {
            return false;
        }
        IndexData_Img other = (IndexData_Img) o;
        // TextUtils.equals treats two nulls as equal. This matches hashCode, which joins the three
        // fields with "|" so that equal records hash alike.
        return TextUtils.equals(pos, other.pos) && TextUtils.equals(url, other.url) && TextUtils.equals(ver, other.ver);
    }

    @Override
    public int hashCode() {
        return (pos + "|" + url + "|" + ver).hashCode();
    }
}
