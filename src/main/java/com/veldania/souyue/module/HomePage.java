package com.veldania.souyue.module;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.souyue.net.HttpJsonResponse;
import java.util.List;

/** The user's home page: subscriptions. */
public class HomePage implements java.io.Serializable {
    private String guestToken;
    private long guestId;
    private List<HomePageItem> item;

    public String guestToken() { return guestToken; }
    public long guestId() { return guestId; }
    public List<HomePageItem> item() { return item; }
    /** The body is the list of items; a guest's token and id come in the head. */
    public HomePage(HttpJsonResponse json) {
       item = new Gson().fromJson(json.getBodyArray(), new TypeToken<List<HomePageItem>>() {}.getType());
       com.google.gson.JsonElement t = json.getHead().get("guestToken");
       com.google.gson.JsonElement i = json.getHead().get("guestId");
       guestToken = t == null || t.isJsonNull() ? null : t.getAsString();
       guestId = i == null || i.isJsonNull() ? 0 : i.getAsLong();
    }
}
