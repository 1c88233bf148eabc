/*
 * Builds the advertisement list straight from the JSON body array of a server answer and ignores
 * the head.
 */
package com.veldania.souyue.module;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.souyue.net.HttpJsonResponse;
import java.util.List;

/** A list of advertisements: the body is the list. */
public class AdList implements java.io.Serializable {
    private List<AdListItem> list;

    public List<AdListItem> list() { return list; }
    public AdList(HttpJsonResponse json) {
       // The TypeToken subclass keeps AdListItem as the element type; with a plain List class,
       // Gson would fill the list with untyped maps.
       list = new Gson().fromJson(json.getBodyArray(), new TypeToken<List<AdListItem>>() {}.getType());
    }
}
