/*
 * Builds one page of the user's self-created pieces. hasMore comes from the answer head, and the
 * items are parsed by Gson from the body array. requestUrl is not in the answer; it can be set
 * afterwards through requestUrl_$eq.
 */
package com.veldania.souyue.module;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.souyue.net.HttpJsonResponse;
import java.util.List;

/** A page of self-created pieces. */
public class SelfCreate implements java.io.Serializable {
    private boolean hasMore;
    private String requestUrl;
    private List<SelfCreateItem> items;

    public boolean hasMore() { return hasMore; }
    public String requestUrl() { return requestUrl; }
    public void requestUrl_$eq(String v) { requestUrl = v; }
    public List<SelfCreateItem> items() { return items; }
    /** The body is the list of items. */
    public SelfCreate(HttpJsonResponse json) {
       hasMore = json.getHeadBoolean("hasMore");
       // A missing or non-array body becomes an empty array, so items ends up an empty list, not
       // null.
       items = new Gson().fromJson(json.getBodyArray(), new TypeToken<List<SelfCreateItem>>() {}.getType());
    }
}
