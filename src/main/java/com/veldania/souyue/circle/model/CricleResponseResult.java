package com.veldania.souyue.circle.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veldania.souyue.net.HttpJsonResponse;

import java.util.ArrayList;
import java.util.List;

/** A page of circle posts (the answer's body: an array of rows, or {"list":[...]}). */
public class CricleResponseResult {

	/** the list rows' layouts: text only, one, two, three pictures; a top post shows as text */
	public static final int POSTS_TYPE_NOPIC = 0;
	public static final int POSTS_TYPE_IMAGE_ONE = 1;
	public static final int POSTS_TYPE_IMAGE_TWO = 2;
	public static final int POSTS_TYPE_IMAGE_THREE = 3;
	public static final int POSTS_TYPE_IMAGE_TOP = 0;

	private final List<CircleResponseResultItem> items = new ArrayList<CircleResponseResultItem>();

	public CricleResponseResult(HttpJsonResponse res) {
		JsonArray arr = res.getBodyArray();
		if (arr.size() == 0 && res.getBody() != null && res.getBody().has("list")) {
			arr = res.getBody().getAsJsonArray("list");
		}
		Gson gson = new Gson();
		for (JsonElement e : arr) {
			CircleResponseResultItem item = gson.fromJson(e, CircleResponseResultItem.class);
			item.setPostLayoutType(layoutOf(item));
			items.add(item);
		}
	}

	public static int layoutOf(CircleResponseResultItem item) {
		if (item.getTop_status() == 1) {
			return POSTS_TYPE_IMAGE_TOP;
		}
		int n = item.getImages() == null ? 0 : item.getImages().size();
		return n == 0 ? POSTS_TYPE_NOPIC : n == 1 ? POSTS_TYPE_IMAGE_ONE : n == 2 ? POSTS_TYPE_IMAGE_TWO : POSTS_TYPE_IMAGE_THREE;
	}

	public List<CircleResponseResultItem> getItems() {
		return items;
	}
}
